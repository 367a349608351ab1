package com.zaltator.ets.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * http://api.eval-service.example/: the speech evaluation service, scored by {@link SpeechScore}.
 *
 * <ul>
 * <li>POST /point: "param" = the request JSON the app's newpointbase params build (coreType,
 *     refText, rank) and "audio" = the recording (16-bit PCM WAV) in base64, as a form; or the WAV
 *     as the raw body with "param" in the query. Scores it, keeps it under a new seq_id and answers
 *     the result.</li>
 * <li>GET /point?seq_id=..: that result again (PointRequest).</li>
 * <li>GET /point/audio?seq_id=..: the recording (the result's audioUrl).</li>
 * </ul>
 * An answer is {"seq_id","recordId","errId","error","coreType","refText","audioUrl","result":
 * {"overall","accuracy","integrity","fluency":{"overall","pauses"},"rank","duration","details":
 * [{"char","score"}]}}; errId 0 is success, 40001 a bad param or audio, 40004 an unknown seq_id.
 */
final class EvalHandler {

    private static final String HOST = "http://api.eval-service.example";

    private final Map<String, JsonObject> results = new HashMap<>();
    private final Map<String, byte[]> recordings = new HashMap<>();

    void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> query = new LinkedHashMap<>();
        Http.parseForm(ex.getRequestURI().getRawQuery(), query);
        if ("/point".equals(path) && "POST".equalsIgnoreCase(ex.getRequestMethod())) {
            Http.sendJson(ex, 200, evaluate(ex, query));
        } else if ("/point".equals(path)) {
            JsonObject result = result(query.get("seq_id"));
            Http.sendJson(ex, 200, result != null ? result : error(40004, "no such seq_id"));
        } else if ("/point/audio".equals(path)) {
            byte[] wav = recording(query.get("seq_id"));
            if (wav == null) {
                Http.sendText(ex, 404, "not found");
            } else {
                Http.send(ex, 200, "audio/wav", wav);
            }
        } else {
            Http.sendText(ex, 404, "not served: api.eval-service.example" + path);
        }
    }

    private JsonObject evaluate(HttpExchange ex, Map<String, String> query) throws IOException {
        byte[] body = Http.readBody(ex);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Map<String, String> p = new LinkedHashMap<>(query);
        byte[] wav;
        if (type != null && type.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
            Http.parseForm(new String(body, StandardCharsets.UTF_8), p);
            try {
                wav = Base64.getMimeDecoder().decode(p.getOrDefault("audio", ""));
            } catch (IllegalArgumentException e) {
                return error(40001, "audio is not base64");
            }
        } else {
            wav = body;
        }
        JsonObject request;
        try {
            JsonElement param = JsonParser.parseString(p.getOrDefault("param", ""));
            request = Json.obj(param.getAsJsonObject(), "request");
        } catch (JsonParseException | IllegalStateException e) {
            request = null;
        }
        if (request == null) {
            return error(40001, "param is missing or not JSON");
        }
        if (wav.length == 0) {
            return error(40001, "audio is missing");
        }
        SpeechScore.Audio audio;
        try {
            audio = SpeechScore.readWav(wav);
        } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
            return error(40001, "audio: " + e.getMessage());
        }
        if (audio.samples.length < audio.rate / 50) {
            return error(40001, "audio is shorter than 20 ms");
        }

        // The reference: refText as a string (word, sentence), refText.lm as a string (en.pred.exam),
        // or refText.lm as turns (en.scne.exam) whose expected answers (answer 1) give the words.
        JsonElement ref = request.get("refText");
        String refText = "";
        double expectedWords;
        if (ref != null && ref.isJsonObject() && Json.arr(ref.getAsJsonObject(), "lm").size() > 0) {
            int answers = 0;
            int words = 0;
            for (JsonElement turn : Json.arr(ref.getAsJsonObject(), "lm")) {
                JsonObject t = turn.getAsJsonObject();
                if (Json.num(t, "answer", 0) == 1) {
                    String text = Json.str(t, "text", "");
                    if (answers == 0) {
                        refText = text;
                    }
                    answers++;
                    words += SpeechScore.words(text).size();
                }
            }
            expectedWords = answers == 0 ? 0 : words / (double) answers;
        } else {
            if (ref != null && ref.isJsonObject()) {
                refText = Json.str(ref.getAsJsonObject(), "lm", "");
            } else if (ref != null && ref.isJsonPrimitive()) {
                refText = ref.getAsString();
            }
            expectedWords = SpeechScore.words(refText).size();
        }
        List<String> refWords = SpeechScore.words(refText);
        int rank = Json.num(request, "rank", 100);

        String seqId = UUID.randomUUID().toString().replace("-", "");
        JsonObject answer = new JsonObject();
        answer.addProperty("seq_id", seqId);
        answer.addProperty("recordId", seqId);
        answer.addProperty("errId", 0);
        answer.addProperty("error", "");
        answer.addProperty("coreType", Json.str(request, "coreType", ""));
        answer.addProperty("refText", refText);
        answer.addProperty("audioUrl", HOST + "/point/audio?seq_id=" + seqId);
        answer.add("result", SpeechScore.score(audio, refWords, expectedWords, rank));
        synchronized (this) {
            results.put(seqId, answer);
            recordings.put(seqId, wav);
        }
        return answer;
    }

    private synchronized JsonObject result(String seqId) {
        return seqId == null ? null : results.get(seqId);
    }

    private synchronized byte[] recording(String seqId) {
        return seqId == null ? null : recordings.get(seqId);
    }

    private static JsonObject error(int errId, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("errId", errId);
        o.addProperty("error", message);
        return o;
    }
}
