/*
 * Stand-in for the form request call of the obfuscated RxHttp build that CloudGameDataService calls
 * (d = the request, a(Type) = run it and parse the body into that type, emitted on RxJava's io scheduler).
 */
package rxhttp;

import java.lang.reflect.Type;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import request.FormRequest;

public class m {
    public final FormRequest d;

    public m(FormRequest d) {
        this.d = d;
    }

    public <T> Observable<T> a(Type type) {
        return Observable.fromCallable(() -> n.f.<T>execute(d, type)).subscribeOn(Schedulers.io());
    }
}
