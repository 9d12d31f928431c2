package app.fenrirex

import com.talmevik.fenrirex.listener.SaveCloudArchivesListener
import io.reactivex.rxjava3.functions.Consumer

internal class SaveArchivesErrorConsumer(private val listener: SaveCloudArchivesListener) :
    Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        // Every failure is reported with code 0 and the throwable's message ("" when it has none).
        listener.onFailed(0, throwable.message ?: "")
    }
}
