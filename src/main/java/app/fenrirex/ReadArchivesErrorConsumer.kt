package app.fenrirex

import com.talmevik.fenrirex.listener.ReadCloudArchivesListener
import io.reactivex.rxjava3.functions.Consumer

internal class ReadArchivesErrorConsumer(private val listener: ReadCloudArchivesListener) :
        Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        // Every failure is reported with code 0 and the throwable's message ("" when it has none).
        listener.onFailed(0, throwable.message ?: "")
    }
}
