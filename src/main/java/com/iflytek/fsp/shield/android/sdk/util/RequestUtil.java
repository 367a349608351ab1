/*
 * Prepares a gateway request in up to three steps. cryptRequest replaces the form parameters with
 * an AES-encrypted body and adds the RSA-wrapped key header. buildSdkRequest adds the identity,
 * timestamp, nonce and optional signature headers. parseToOkRequest turns the ApiRequest into an
 * OkHttp Request. sign reads the body, query and form parameters as they stand when it runs, so if
 * cryptRequest ran first the signature covers the ciphertext's MD5 and no form parameters.
 */
package com.iflytek.fsp.shield.android.sdk.util;

import android.util.Base64;

import com.iflytek.fsp.shield.android.sdk.enums.ParamPosition;
import com.iflytek.fsp.shield.android.sdk.exception.SdkClientException;
import com.iflytek.fsp.shield.android.sdk.http.ApiRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Builds gateway requests: encryption of auth type 1, the signing headers (S-Auth-AppId,
 * S-Auth-Stage, S-Auth-Timestamp, S-Auth-Nonce and, with a secret, S-Auth-Signature = Base64
 * HMAC-SHA256 over method, path, sorted query and form parameters, body MD5, timestamp and nonce,
 * one per line) and the OkHttp request. (Part of the API gateway SDK com.iflytek.fsp.shield,
 * written here for the missing classes.)
 */
public class RequestUtil {

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    /**
     * Holds 62 letters and digits, each one byte in UTF-8, so a key of n characters is n bytes of
     * AES key.
     */
    private static final String KEY_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    /** Replaces the form parameters by their AES-encrypted form and adds the RSA-encrypted key. */
    public static ApiRequest cryptRequest(ApiRequest apiRequest, String publicKey) {
        // The 16 characters drawn from KEY_CHARS give 16 UTF-8 bytes, an AES-128 key; the same
        // text is both the AES key and what gets RSA-encrypted.
        SecureRandom random = new SecureRandom();
        StringBuilder key = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            key.append(KEY_CHARS.charAt(random.nextInt(KEY_CHARS.length())));
        }
        try {
            // Only the form parameters are encrypted, as k=v&k=v text; a body already set on the
            // request is replaced by setBody below.
            byte[] plain = formString(apiRequest.getFormParams()).getBytes(UTF_8);
            apiRequest.setBody(CryptoUtils.aesEncode(key.toString(), plain), "application/octet-stream");
            // Cleared after encryption so that sign, if it runs later, does not put the plain
            // values into the signed text.
            apiRequest.getFormParams().clear();
            apiRequest.addParam("S-Auth-RandomKey", CryptoUtils.rsaPubEncode(publicKey, key.toString()),
                    ParamPosition.HEADER, true);
        } catch (GeneralSecurityException e) {
            throw new SdkClientException("加密失败", e);
        }
        return apiRequest;
    }

    public static ApiRequest buildSdkRequest(ApiRequest apiRequest, String appId, String appSecret, String stage) {
        // The millisecond timestamp and the random nonce are passed into sign, so the signed text
        // uses exactly the values sent in the headers.
        String timestamp = String.valueOf(System.currentTimeMillis());
        String nonce = UUID.randomUUID().toString();
        apiRequest.addParam("S-Auth-AppId", appId, ParamPosition.HEADER, false);
        apiRequest.addParam("S-Auth-Stage", stage, ParamPosition.HEADER, false);
        apiRequest.addParam("S-Auth-Timestamp", timestamp, ParamPosition.HEADER, true);
        apiRequest.addParam("S-Auth-Nonce", nonce, ParamPosition.HEADER, true);
        // With a null or empty secret the request goes out unsigned, with only the other four
        // headers.
        if (Util.isNotEmptyString(appSecret)) {
            apiRequest.addParam("S-Auth-Signature", sign(apiRequest, appSecret, timestamp, nonce),
                    ParamPosition.HEADER, true);
        }
        return apiRequest;
    }

    public static Request parseToOkRequest(ApiRequest apiRequest, Object tag) {
        HttpUrl.Builder url = new HttpUrl.Builder()
                .scheme(apiRequest.getScheme().toLowerCase())
                .host(apiRequest.getHost());
        // The port is set only when positive; otherwise the scheme's default applies.
        if (apiRequest.getPort() > 0) {
            url.port(apiRequest.getPort());
        }
        String path = apiRequest.getPath();
        // encodedPath needs a leading slash: "api/x" becomes "/api/x" and null becomes "/". The
        // path is taken as already percent-encoded, while addQueryParameter encodes query values
        // itself.
        url.encodedPath(path != null && path.startsWith("/") ? path : "/" + (path == null ? "" : path));
        for (Map.Entry<String, String> e : apiRequest.getQuerys().entrySet()) {
            url.addQueryParameter(e.getKey(), e.getValue());
        }
        Request.Builder builder = new Request.Builder().url(url.build()).tag(tag);
        for (Map.Entry<String, String> e : apiRequest.getHeaders().entrySet()) {
            builder.header(e.getKey(), e.getValue());
        }
        String method = apiRequest.getMethod().toUpperCase();
        RequestBody body = null;
        // GET and HEAD go without a body, since OkHttp rejects one on them. Any other method gets
        // the raw body if one is set, else a form body, which is empty when there are no form
        // parameters.
        if (!"GET".equals(method) && !"HEAD".equals(method)) {
            if (apiRequest.getBody() != null) {
                String type = apiRequest.getBodyContentType();
                body = RequestBody.create(type == null ? null : MediaType.parse(type), apiRequest.getBody());
            } else {
                FormBody.Builder form = new FormBody.Builder(UTF_8);
                for (Map.Entry<String, String> e : apiRequest.getFormParams().entrySet()) {
                    form.add(e.getKey(), e.getValue());
                }
                body = form.build();
            }
        }
        return builder.method(method, body).build();
    }

    private static String sign(ApiRequest apiRequest, String appSecret, String timestamp, String nonce) {
        // The TreeMap sorts query and form parameters by name in case-sensitive order; on a
        // duplicate name the form value replaces the query value.
        Map<String, String> params = new TreeMap<String, String>(apiRequest.getQuerys());
        params.putAll(apiRequest.getFormParams());
        StringBuilder sb = new StringBuilder();
        // Example: GET /a with query b=2 and a=1 and no body gives "GET\n/a\na=1&b=2\n\n" followed
        // by the timestamp and nonce on their own lines; the MD5 line is empty when there is no
        // body.
        sb.append(apiRequest.getMethod().toUpperCase()).append('\n');
        sb.append(apiRequest.getPath()).append('\n');
        sb.append(formString(params)).append('\n');
        try {
            if (apiRequest.getBody() != null) {
                byte[] md5 = MessageDigest.getInstance("MD5").digest(apiRequest.getBody());
                sb.append(Base64.encodeToString(md5, Base64.NO_WRAP));
            }
            sb.append('\n').append(timestamp).append('\n').append(nonce);
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(appSecret.getBytes(UTF_8), "HmacSHA256"));
            // The 32-byte HMAC-SHA256 becomes 44 Base64 characters without line breaks.
            return Base64.encodeToString(mac.doFinal(sb.toString().getBytes(UTF_8)), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new SdkClientException("签名失败", e);
        }
    }

    /** k=v pairs, url-encoded in UTF-8, joined with '&'. */
    private static String formString(Map<String, String> params) {
        // Keys and values are form-encoded, so a space becomes '+'; an empty map yields an empty
        // string.
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
