/*
 * Sends JSON requests to the analytics servers through a bounded queue. AnalyticsHttpClient.post
 * builds an HttpRequest, optionally encrypts and signs its body, wraps it in an HttpRequestTask
 * and adds it to HttpDispatcher's queue. dispatch then hands queued tasks to TaskRunner's cached
 * thread pool. The response handler checks for status 200, parses the JSON body into the model the
 * caller's factory makes, and passes the result or the error to the caller's callback.
 */
package cn.m4399.analy

import android.util.Base64
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.net.URL
import java.security.KeyFactory
import java.security.PublicKey
import java.security.spec.X509EncodedKeySpec
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger
import java.util.zip.GZIPOutputStream
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * The analytics servers. Each base is a setting (a system property whose default is the constant the code
 * had); TEST is the SDK server extensions reach with env "test".
 */
enum class ServerEnvironment(private val sdkUrl: String) {
    /**
     * Both environments read their system property once, when the enum is first loaded, so setting
     * the property later has no effect.
     */
    TEST(System.getProperty("analy.sdk.test.url", "https://sdk.analytics.example")),
    RELEASE(System.getProperty("analy.sdk.url", "https://sdk.analytics.example"));

    fun sdk() = sdkUrl

    companion object {
        @JvmField
        val EVENT_URL: String = System.getProperty("analy.event.url", "https://logs.sdk.example")

        @JvmField
        val MEDIA_LOG_URL: String = System.getProperty("analy.medialog.url", "https://logs.analytics.example")
    }
}

enum class HttpMethod(val value: String) { GET("GET"), POST("POST") }

class HttpHeaders {
    /**
     * Each name maps to all its values in insertion order, so a header added twice is kept twice
     * rather than replaced.
     */
    val map: MutableMap<String, MutableList<String>> = LinkedHashMap()

    fun add(name: String, value: String) {
        map.getOrPut(name) { ArrayList() }.add(value)
    }

    /**
     * Calls action once per value, so a name with two values is reported twice, in the order the
     * values were added.
     */
    fun forEach(action: (String, String) -> Unit) {
        for ((name, values) in map) values.forEach { action(name, it) }
    }
}

class HttpRequest(val method: HttpMethod, val url: URL) {
    var body: DataBody? = null
    val headers = HttpHeaders()
}

class ResponseStatus(val code: Int, val message: String)

class HttpResponse(val status: ResponseStatus, val headers: HttpHeaders, val body: DataBody)

fun interface ResponseCallback {
    fun onResponse(response: HttpResponse)
}

fun interface ResponseContentFactory {
    fun create(data: ByteArrayBuilder, type: String): DataBody
}

class RequestParams(data: ByteArrayBuilder, type: String) : DataBody(data, type)

object HttpContentFactory : ResponseContentFactory {
    override fun create(data: ByteArrayBuilder, type: String): DataBody = RequestParams(data, type)
}

class ContentTooLargeException(message: String) : IOException(message)

object TaskRunner {
    /**
     * A cached pool creates threads as they are needed; the cap on concurrent requests comes from
     * HttpDispatcher, not from this pool.
     */
    private val pool = Executors.newCachedThreadPool()

    @JvmStatic
    fun submit(task: Runnable) {
        pool.execute(task)
    }
}

/** Runs queued HTTP tasks, at most 8 at a time; each finished task starts the next. */
object HttpDispatcher {
    internal val queue = ConcurrentLinkedQueue<HttpRequestTask>()
    val runningCount = AtomicInteger()

    fun dispatch() {
        // Loops until eight tasks count as running or the queue is empty. For example, with 6
        // running and 5 queued, two tasks start and three stay queued.
        while (runningCount.get() < 8) {
            val task = queue.poll() ?: return
            // The count goes up before the task is submitted, so the slot is taken before the task
            // can finish and release it.
            runningCount.incrementAndGet()
            TaskRunner.submit(task::execute)
        }
    }

    /**
     * Frees the finished task's slot and refills it from the queue at once.
     */
    fun scheduleNext() {
        runningCount.decrementAndGet()
        dispatch()
    }
}

interface UploadUrlGetter {
    fun currentUrl(): URL
    fun markFailed(url: URL)
}

fun interface UploadCallback {
    fun onResult(succeed: Boolean)
}

/** Wire encoding of uploaded data: optionally gzip, then AES/CBC with the session key, then Base64. */
object DataEncoder {
    @JvmStatic
    fun encode(text: String, gzip: Boolean): String {
        // When gzip is requested, it compresses the UTF-8 bytes before encryption. The use block
        // closes the gzip stream so its trailer is written before the bytes are read.
        var bytes = text.toByteArray(Charsets.UTF_8)
        if (gzip) {
            val out = ByteArrayOutputStream()
            GZIPOutputStream(out).use { it.write(bytes) }
            bytes = out.toByteArray()
        }
        // The session key's bytes serve as both the AES key and the CBC IV, and a CBC IV must be
        // 16 bytes, so the key must be 16 bytes long.
        val key = AppContext.sessionKey.toByteArray()
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key, "AES"), IvParameterSpec(key))
        // NO_WRAP keeps the Base64 output on a single line, with no line breaks inside the body.
        return Base64.encodeToString(cipher.doFinal(bytes), Base64.NO_WRAP)
    }
}

/** The analytics server's RSA public key, which wraps each session key. */
object RsaKeys {
    private const val PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC+piUQL6ri3b6TklcfOha0I1mSvZm6I3Za6Y2z0r5clF8S5MGWqedWQRL3HL0RA10B8TStbCHhZkg4at5GxJaJ+OLUfCmEQa9kn3nc7dDx5CX9jr5GV2kLvGHgQSy+bSt1ep712AGmlcT2rn5z2plC9Xi7CdwIOZRcc84wpYsbQQIDAQAB"

    @JvmStatic
    fun publicKey(): PublicKey =
        KeyFactory.getInstance("RSA").generatePublic(X509EncodedKeySpec(Base64.decode(PUBLIC_KEY, Base64.NO_WRAP)))
}

object ByteEncoder {
    @JvmStatic
    fun encode(bytes: ByteArray): String = Base64.encodeToString(bytes, Base64.NO_WRAP)
}

/**
 * JSON requests to the SDK server. With [encrypt] the body is sent encoded as [DataEncoder] does, with the
 * RSA-wrapped session key in the header "encrypt_key"; with [sign] the header "sign" carries the MD5 of the
 * body as sent. The answer is JSON, parsed into the body [factory] makes.
 */
open class AnalyticsHttpClient(private val sign: Boolean = false, private val encrypt: Boolean = false) {

    /**
     * Runs asynchronously: post returns once the task is queued, and callback later receives
     * either an error or a parsed result, never both from this handler.
     */
    fun <R : JsonConvertible> post(url: URL, body: JsonSerializable, factory: () -> R, callback: ConfigCallback<R>) {
        val request = HttpRequest(HttpMethod.POST, url)
        val json = body.toJsonObject().toString()
        // Encryption here passes gzip false, so the body is the Base64 of AES over the plain JSON.
        val text = if (encrypt) DataEncoder.encode(json, false) else json
        val bytes = text.toByteArray(Charsets.UTF_8)
        // The ByteArrayBuilder is sized to the payload and filled with all of its bytes.
        request.body = RequestParams(ByteArrayBuilder(bytes.size).append(bytes, bytes.size), "application/json; charset=UTF-8")
        if (encrypt) request.headers.add("encrypt_key", AppContext.encryptedSessionKey)
        // The MD5 is taken over the bytes actually sent, so with encryption on it covers the
        // Base64 text, not the original JSON.
        if (sign) request.headers.add("sign", Md5Util.md5Hex(bytes))
        val task = HttpRequestTask(request, HttpContentFactory, CallbackForwarder(HttpDispatcher) { response ->
            var result: R? = null
            var error: Exception? = null
            try {
                // Any status other than 200 becomes an IOException. For example, a 404 gives the
                // error "http 404" and a null result.
                if (response.status.code != 200) throw IOException("http " + response.status.code)
                // factory makes a fresh model for each response, and that model is filled from the
                // body after it is parsed into a JsonObjectModel.
                result = factory().apply { fromJsonObject(JsonObjectModel().apply { fromJson(response.body.toString()) }) }
            } catch (e: Exception) {
                error = e
            }
            // Parse and status errors are caught above, so callback is reached after both success
            // and those failures.
            callback.onCallback(error, result)
        })
        // The task is queued first and then dispatched. dispatch starts it now if fewer than eight
        // tasks are running; otherwise it stays queued until a later dispatch.
        HttpDispatcher.queue.add(task)
        HttpDispatcher.dispatch()
    }
}
