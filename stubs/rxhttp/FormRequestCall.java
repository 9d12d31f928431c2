/*
 * Stand-in for the form request call of the obfuscated RxHttp build that CloudGameDataService calls
 * (request = the request, toObservable(Type) = run it and parse the body into that type, emitted on RxJava's io
 * scheduler).
 */
package rxhttp;

import java.lang.reflect.Type;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import request.FormRequest;

public class FormRequestCall {
    public final FormRequest request;

    public FormRequestCall(FormRequest request) {
        this.request = request;
    }

    public <T> Observable<T> toObservable(Type type) {
        return Observable.fromCallable(() -> HttpSettings.instance.<T>execute(request, type)).subscribeOn(Schedulers.io());
    }
}
