/*
 * Talks to the cloud save server over RxHttp, and initAppIdAndKey must run first. It stores the
 * credentials, builds the shared OkHttp client and installs a global hook that adds an MD5 sign,
 * the package name, the signing-certificate fingerprint and App-Id/timestamp/version headers to
 * every assembled request. readArchive, removeArchive and saveArchive build form or multipart
 * POSTs from a FenriRexData and decode the BaseResponse envelope. A nonzero errCode goes to
 * listener.onFailed, and stream errors go to the matching error consumer.
 */
package com.talmevik.fenrirex.manage

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.util.Log

import app.fenrirex.ReadArchivesErrorConsumer
import app.fenrirex.RemoveArchivesErrorConsumer
import app.fenrirex.SaveArchivesErrorConsumer

import com.google.gson.Gson

import com.talmevik.fenrirex.bean.BaseResponse
import com.talmevik.fenrirex.bean.FenriRexBackData
import com.talmevik.fenrirex.bean.FenriRexData
import com.talmevik.fenrirex.listener.ReadCloudArchivesListener
import com.talmevik.fenrirex.listener.RemoveCloudArchivesListener
import com.talmevik.fenrirex.listener.SaveCloudArchivesListener

import request.FormRequest
import request.MultipartRequest
import request.RequestHeaders
import request.RequestParam

import java.io.File
import java.security.MessageDigest
import java.util.concurrent.TimeUnit

import kotlin.reflect.javaType
import kotlin.reflect.typeOf

import okhttp3.Headers
import okhttp3.OkHttpClient

import rxhttp.FormRequestCall
import rxhttp.HttpSettings
import rxhttp.MultipartRequestCall
import rxhttp.wrapper.param.Method
import rxhttp.wrapper.utils.LogSettings

class CloudGameDataService {
    /**
     * In the shown code only isNotInit reads these fields. Signing uses the values captured when
     * the hook was installed, so reassigning the fields does not change signatures.
     */
    var appId: String = ""
    var appKey: String = ""
    var application: Application? = null

    fun initAppIdAndKey(application: Application, appId: String, appKey: String) {


        this.appId = appId
        this.appKey = appKey
        this.application = application
        val packageName = application.packageName
        // Computed once per init. It is an empty string if the lookup or hashing fails, and then
        // an empty package_sign is sent.
        val applicationSignature = getAppSignature(application)
        // HttpSettings.instance is process-wide, so a later init replaces the client, log settings
        // and hook for all requests.
        HttpSettings.instance.apply {
            okHttpClient = createHttpClient()
            LogSettings.debugLog = false
            LogSettings.segmentedLog = false
            LogSettings.jsonIndent = 2
            // The lambda captures the init arguments, so requests are signed with the appId and
            // appKey from the latest init call.
            setOnParamAssembly { param ->
                signRequest(appId, appKey, packageName, applicationSignature, param)
            }

        }

    }

    companion object {
        private const val TAG = "CloudGameDataService"

        
        /**
         * 创建 HTTP 客户端
         */
        private fun createHttpClient(): OkHttpClient {
            // Connect times out after 30 seconds, reads and writes after 120 seconds each.
            return OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .build()
        }
        
        /**
         * 获取应用签名
         */
        private fun getAppSignature(context: Context): String {
            return try {
                val packageInfoFlags = PackageManager.GET_SIGNATURES

                val packageInfo = context.packageManager.getPackageInfo(
                    context.packageName,
                    packageInfoFlags
                )
                
                // Only the first certificate is hashed.
                val signature = packageInfo.signatures!![0]
                val cert = signature.toByteArray()
                val md = MessageDigest.getInstance("SHA-1")
                val fingerprint = md.digest(cert)
                // Each digest byte becomes two hex digits, joined by colons and uppercased. For
                // example, bytes 0x0A and 0xF3 give 0A:F3, and the 20 SHA-1 bytes give 59
                // characters. Any exception returns an empty string, so init never fails here.
                fingerprint.joinToString(":") { byteToHex(it) }.uppercase()
            } catch (e: PackageManager.NameNotFoundException) {
                Log.e(TAG, "Package name not found: ${context.packageName}", e)
                ""
            } catch (e: Exception) {
                Log.e(TAG, "Error getting application signature", e)
                ""
            }
        }

            /**
             * 将字节转换为十六进制字符串
             */
            private fun byteToHex(b: Byte): CharSequence {
                // %02x pads to two digits and prints a negative byte unsigned, so -1 becomes ff.
                return String.format("%02x", b)
            }
        /**
         * 签名请求参数
         */
        private fun signRequest(
            appId: String,
            appKey: String,
            packageName: String,
            packageSign: String,
            param: RequestParam
        ) {
            // Whole seconds: 12345678 ms becomes 12345. The same value feeds both the hash and the
            // Api-Timestamp header.
            val timestamp = System.currentTimeMillis() / 1000
            // For example, appId a, appKey k and timestamp 12345 hash the text ak123451.0.0. The
            // 16-byte MD5 becomes 32 lowercase hex characters.
            val version = "1.0.0"

            // 生成签名
            val signature = MessageDigest.getInstance("MD5")
                .digest((appId + appKey + timestamp + version).toByteArray())
                .joinToString("") { "%02x".format(it) }
                .lowercase()

            // 添加通用参数
            param.add("sign", signature)
            param.add("package_name", packageName)
            param.add("package_sign", packageSign)

            // 添加请求头
            val headerParam = param as RequestHeaders
            // The cast requires every assembled param to also implement RequestHeaders; otherwise
            // it throws ClassCastException inside the hook. A builder is created if none exists
            // before headers are added.
            if (headerParam.headersBuilder == null) {
                headerParam.headersBuilder = Headers.Builder()
            }
            headerParam.headersBuilder.add("App-Id", appId)
            if (headerParam.headersBuilder == null) {
                headerParam.headersBuilder = Headers.Builder()
            }
            headerParam.headersBuilder.add("Api-Timestamp", timestamp.toString())
            if (headerParam.headersBuilder == null) {
                headerParam.headersBuilder = Headers.Builder()
            }
            headerParam.headersBuilder.add("Api-Version", version)

            // 添加客户端类型
            param.add("clientType", 0)
        }


    }

    /**
     * 获取当前appId和appkey对应的游戏存档集合
     * @param fenriRexData FenriRexData
     */
    @SuppressLint("CheckResult")
    @OptIn(ExperimentalStdlibApi::class)
    fun readArchive(fenriRexData: FenriRexData, listener: ReadCloudArchivesListener) {
        // Form POST to the read endpoint, with save_id, uid, role_id and state taken directly from
        // fenriRexData.
        val rxHttp = FormRequestCall(FormRequest("outersave/operate/get", Method.POST))
        rxHttp.request.add("save_id", fenriRexData.saveId)
        rxHttp.request.add("uid", fenriRexData.uid)
        rxHttp.request.add("role_id", fenriRexData.roleId)
        rxHttp.request.add("state", fenriRexData.state)
        // typeOf(...).javaType keeps the full generic type, so the parser builds a List of
        // FenriRexBackData inside the envelope. This needs the ExperimentalStdlibApi opt-in. The
        // Disposable returned by subscribe is not kept.
        rxHttp.toObservable<BaseResponse<List<FenriRexBackData>>>(
            typeOf<BaseResponse<List<FenriRexBackData>>>().javaType
        ).subscribe({ readFenriRexBackDatas: BaseResponse<List<FenriRexBackData>>? ->
            if (readFenriRexBackDatas!!.errCode != 0) {
                // A nonzero errCode is a server-reported failure, and a null errMsg is passed as
                // an empty string.
                listener.onFailed(readFenriRexBackDatas.errCode, readFenriRexBackDatas.errMsg ?: "")
            } else {
                // Success re-encodes data as JSON, and null data becomes the text [].
                listener.onSuccess(Gson().toJson(readFenriRexBackDatas.data ?: emptyList<FenriRexBackData>()))
            }
        }, ReadArchivesErrorConsumer(listener))
    }

    /**
     * Sends the same four fields as readArchive to the delete endpoint. The reply data is decoded
     * but unused; only errCode decides the callback.
     */
    @OptIn(ExperimentalStdlibApi::class)
    fun removeArchive(fenriRexData: FenriRexData, listener: RemoveCloudArchivesListener) {
        val rxHttp = FormRequestCall(FormRequest("outersave/operate/delete/", Method.POST))
        rxHttp.request.add("save_id", fenriRexData.saveId)
        rxHttp.request.add("uid", fenriRexData.uid)
        rxHttp.request.add("role_id", fenriRexData.roleId)
        rxHttp.request.add("state", fenriRexData.state)
        rxHttp.toObservable<BaseResponse<FenriRexData>>(
            typeOf<BaseResponse<FenriRexData>>().javaType
        ).subscribe({ t: BaseResponse<FenriRexData>? ->
            if (t!!.errCode != 0) listener.onFailed(t.errCode, t.errMsg ?: "") else listener.onSuccess()
        }, RemoveArchivesErrorConsumer(listener))
    }

    /**
     * Multipart POST to the upload endpoint without save_id. onSuccess gets the reply's saveId, or
     * an empty string when data is null.
     */
    @OptIn(ExperimentalStdlibApi::class)
    fun saveArchive(fenriRexData: FenriRexData, listener: SaveCloudArchivesListener) {
        val rxHttp = MultipartRequestCall(MultipartRequest("outersave/operate/upload/", Method.POST))
        rxHttp.request.add("uid", fenriRexData.uid)
        rxHttp.request.add("role_id", fenriRexData.roleId)
        rxHttp.request.add("custom_data", fenriRexData.customData)
        rxHttp.request.add("custom_name", fenriRexData.customName)
        rxHttp.request.add("namespace", fenriRexData.namespace)
        rxHttp.request.add("file_local_name", fenriRexData.fileLocalName)
        rxHttp.request.add("file_format", fenriRexData.fileFormat)
        rxHttp.request.add("description", fenriRexData.description)
        // A file part is attached only when its path is non-empty. Whether the file exists is not
        // checked here.
        val rxHttpWithFile = if (fenriRexData.archiveFile.isNotEmpty()) {
            rxHttp.addFile("archive_file", File(fenriRexData.archiveFile))
        } else rxHttp
        rxHttpWithFile.request.add("cover_local_name", fenriRexData.coverLocalName)
        rxHttpWithFile.request.add("state", fenriRexData.state)
        if (fenriRexData.coverFile.isNotEmpty()) {
            rxHttpWithFile.addFile("cover_file", File(fenriRexData.coverFile))
        }
        rxHttpWithFile.toObservable<BaseResponse<FenriRexBackData>>(
            typeOf<BaseResponse<FenriRexBackData>>().javaType
        ).subscribe(
            { t: BaseResponse<FenriRexBackData>? ->
                if (t!!.errCode != 0) listener.onFailed(t.errCode, t.errMsg ?: "") else listener.onSuccess(t.data?.saveId ?: "")
            },
            SaveArchivesErrorConsumer(listener)
        )
    }
    /**
     * True until init has stored a non-empty appId, a non-empty appKey and an application.
     */
    fun isNotInit(): Boolean {
        return appId.isEmpty() || appKey.isEmpty() || application == null
    }
}
