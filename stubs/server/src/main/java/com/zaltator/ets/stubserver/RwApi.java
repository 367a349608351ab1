package com.zaltator.ets.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Read-write practice and composition on http://api.example/: the papers of a resource's
 * "rw_sets" (types 10 and 12, each with its "struct") and its compositions (one writing part
 * each). Keeps each user's answers and drafts per paper, marks an objective blank against the key
 * in the struct and a composition by rules computed from its text (words, sentences, variety).
 */
final class RwApi {

    private final Store store;
    /** user|resource|paper → "combination|question|order" → {combination_id,question_id,order,answer,point}. */
    private final Map<String, Map<String, JsonObject>> answers = new HashMap<>();
    /** user|resource|paper|combination → marked attempts {create,point,total_point,text,comment}. */
    private final Map<String, List<JsonObject>> marks = new HashMap<>();
    /** user|resource|paper: handed in. */
    private final Set<String> submitted = new HashSet<>();

    RwApi(Store store) {
        this.store = store;
    }

    void register(ApiHandler api) {
        api.withUser.put("m/rw/struct", (p, u) -> struct(paper(p, u)));
        api.withUser.put("m/rw/sync-answer", (p, u) -> putAnswers(p, u));
        api.withUser.put("m/composition/save-draft", (p, u) -> putAnswers(p, u));
        api.withUser.put("m/rw/score-detail", this::scoreDetail);
        api.withUser.put("m/rw/submit", this::submit);
        api.withUser.put("m/composition/mark", this::mark);
        api.withUser.put("m/composition/score-detail", this::compositionDetail);
        // m/set/list and m/set/score also answer the read-write sets and their scores.
        final ApiHandler.Endpoint setList = api.withUser.get("m/set/list");
        api.withUser.put("m/set/list", (p, u) -> {
            JsonObject o = setList.answer(p, u);
            JsonArray data = new JsonArray();
            List<String> columns = columns(p.get("first_column_id"));
            for (JsonElement e : Json.arr(store.resource(p.get("resource_id")), "rw_sets")) {
                JsonObject set = e.getAsJsonObject();
                if (columns.isEmpty() || columns.contains(Json.str(set, "type"))) {
                    JsonObject item = Json.pick(set, new JsonObject(), "id", "name", "course_type", "type", "column", "lock");
                    item.addProperty("resource_id", Integer.parseInt(p.get("resource_id")));
                    data.add(item);
                }
            }
            // A composition is listed in its column, with its resource.
            for (JsonElement c : Json.arr(o, "composition_data")) {
                for (JsonElement seed : Json.arr(store.resource(p.get("resource_id")), "compositions")) {
                    if (Json.str(seed.getAsJsonObject(), "id", "").equals(Json.str(c.getAsJsonObject(), "id"))) {
                        Json.pick(seed.getAsJsonObject(), c.getAsJsonObject(), "column");
                    }
                }
                c.getAsJsonObject().addProperty("resource_id", Integer.parseInt(p.get("resource_id")));
            }
            o.add("rw_data", data);
            o.add("rw_score", rwScores(p, u));
            return o;
        });
        // The card's compositions of m/resource/detail carry their resource too.
        final ApiHandler.Endpoint resourceDetail = api.withUser.get("m/resource/detail");
        api.withUser.put("m/resource/detail", (p, u) -> {
            JsonObject o = resourceDetail.answer(p, u);
            for (JsonElement c : Json.arr(o, "composition_data")) {
                c.getAsJsonObject().addProperty("resource_id", Integer.parseInt(p.get("resource_id")));
            }
            return o;
        });
        final ApiHandler.Endpoint setScore = api.withUser.get("m/set/score");
        api.withUser.put("m/set/score", (p, u) -> {
            JsonObject o = setScore.answer(p, u);
            o.add("rw_score", rwScores(p, u));
            return o;
        });
    }

    // ---- a composition's photo ----

    /**
     * m/composition/recognize (upload_file_id): the text of an uploaded picture of a composition,
     * read by the machine's OCR (Debian's tesseract-ocr), its lines joined.
     */
    static JsonObject recognize(byte[] picture) throws ApiHandler.ApiError {
        if (picture == null) {
            throw new ApiHandler.ApiError("40012", "no such upload");
        }
        File dir = null;
        try {
            dir = Files.createTempDirectory("recognize").toFile();
            File in = new File(dir, "in");
            Files.write(in.toPath(), picture);
            ProcessBuilder builder = new ProcessBuilder("tesseract", in.getPath(), new File(dir, "out").getPath())
                    .redirectErrorStream(true).redirectOutput(new File(dir, "log"));
            // One thread: its OpenMP threads crawl on a busy machine.
            builder.environment().put("OMP_THREAD_LIMIT", "1");
            Process ocr = builder.start();
            File out = new File(dir, "out.txt");
            if (ocr.waitFor() != 0 || !out.isFile()) {
                throw new ApiHandler.ApiError("50001", "识别失败，请重试");
            }
            JsonObject o = new JsonObject();
            o.addProperty("text", new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8)
                    .trim().replaceAll("\\s+", " "));
            return o;
        } catch (IOException | InterruptedException e) {
            throw new ApiHandler.ApiError("50001", "识别失败，请重试");
        } finally {
            for (File f : dir == null ? new File[0] : dir.listFiles()) {
                f.delete();
            }
            if (dir != null) {
                dir.delete();
            }
        }
    }

    // ---- papers ----

    /** A paper of the card's resource: a read-write set (exam_id) or a composition (its id). */
    private static final class Paper {
        String resourceId;
        String id;
        JsonObject struct;
        boolean composition;
        /** The homework the paper is done as (homework_id), or null. */
        String homeworkId;
    }

    private Paper paper(Map<String, String> p, JsonObject user) throws ApiHandler.ApiError {
        String resourceId = p.get("resource_id");
        if (user == null || store.ecardOfResource(user, resourceId) == null || store.resource(resourceId) == null) {
            throw new ApiHandler.ApiError("30001", "没有可用的E卡");
        }
        JsonObject res = store.resource(resourceId);
        String id = p.get("exam_id");
        Paper paper = new Paper();
        paper.resourceId = resourceId;
        if ((id == null || id.isEmpty()) && p.get("homework_id") != null) {
            paper.homeworkId = p.get("homework_id");
            id = HomeworkApi.setOfHomework(store, user, paper.homeworkId);
        }
        paper.id = id;
        for (JsonElement e : Json.arr(res, "rw_sets")) {
            if (Json.str(e.getAsJsonObject(), "id", "").equals(id)) {
                paper.struct = Json.obj(e.getAsJsonObject(), "struct");
                return paper;
            }
        }
        for (JsonElement e : Json.arr(res, "compositions")) {
            JsonObject c = e.getAsJsonObject();
            if (Json.str(c, "id", "").equals(id)) {
                paper.struct = compositionStruct(c);
                paper.composition = true;
                return paper;
            }
        }
        throw new ApiHandler.ApiError("40012", "no such paper: " + id);
    }

    /** A composition as a paper of one writing part, whose one blank's "answer" is the task. */
    private static JsonObject compositionStruct(JsonObject c) {
        String id = Json.str(c, "id");
        JsonObject info = new JsonObject();
        info.addProperty("order", "1");
        info.add("point", c.get("total_point"));
        info.addProperty("answer", Json.str(c, "instruction", ""));
        JsonObject question = new JsonObject();
        question.addProperty("id", id);
        question.addProperty("type", -2);
        JsonArray infos = new JsonArray();
        infos.add(info);
        question.add("info", infos);
        JsonObject part = new JsonObject();
        part.addProperty("id", id);
        part.addProperty("name", Json.str(c, "name"));
        part.add("total_point", c.get("total_point"));
        part.addProperty("composition", 1);
        JsonArray questions = new JsonArray();
        questions.add(question);
        part.add("question", questions);
        JsonArray parts = new JsonArray();
        parts.add(part);
        JsonObject struct = new JsonObject();
        struct.add("combination", new JsonArray());
        struct.add("composition", parts);
        return struct;
    }

    private static JsonObject struct(Paper paper) {
        return paper.struct.deepCopy();
    }

    private static List<JsonObject> parts(Paper paper) {
        List<JsonObject> parts = new ArrayList<>();
        for (String key : new String[]{"combination", "composition"}) {
            for (JsonElement e : Json.arr(paper.struct, key)) {
                parts.add(e.getAsJsonObject());
            }
        }
        return parts;
    }

    private static boolean isWriting(Paper paper, JsonObject part) {
        return Json.num(part, "composition", 0) == 1 || Json.arr(paper.struct, "composition").contains(part);
    }

    /** The blanks of a part to answer (a blank's sub-questions in its place), each with its question id. */
    private static List<JsonObject[]> blanks(JsonObject part) {
        List<JsonObject[]> blanks = new ArrayList<>();
        for (JsonElement q : Json.arr(part, "question")) {
            for (JsonElement i : Json.arr(q.getAsJsonObject(), "info")) {
                JsonArray subs = Json.arr(i.getAsJsonObject(), "sub_question_info");
                if (subs.size() == 0) {
                    blanks.add(new JsonObject[]{q.getAsJsonObject(), i.getAsJsonObject()});
                }
                for (JsonElement s : subs) {
                    blanks.add(new JsonObject[]{q.getAsJsonObject(), s.getAsJsonObject()});
                }
            }
        }
        return blanks;
    }

    private static String entryKey(String combinationId, String questionId, String order) {
        return combinationId + "|" + questionId + "|" + order;
    }

    private String paperKey(JsonObject user, Paper paper) {
        return Json.str(user, "id") + "|" + paper.resourceId + "|" + paper.id
                + (paper.homeworkId == null ? "" : "|" + paper.homeworkId);
    }

    private synchronized Map<String, JsonObject> answersOf(JsonObject user, Paper paper) {
        return answers.computeIfAbsent(paperKey(user, paper), k -> new LinkedHashMap<>());
    }

    // ---- answers and drafts ----

    /**
     * m/rw/sync-answer and m/composition/save-draft: keeps each sent blank's answer (a later one
     * replaces it); an objective blank is marked against its key, a writing blank is a draft until
     * it is marked. A blank the paper lacks is refused. Answers the paper's state.
     */
    private JsonObject putAnswers(Map<String, String> p, JsonObject user) throws ApiHandler.ApiError {
        Paper paper = paper(p, user);
        Map<String, JsonObject> kept = answersOf(user, paper);
        JsonArray detail;
        try {
            detail = JsonParser.parseString(p.getOrDefault("detail", "[]")).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new ApiHandler.ApiError("40001", "bad detail");
        }
        for (JsonElement e : detail) {
            JsonObject d = e.getAsJsonObject();
            String key = entryKey(Json.str(d, "combination_id"), Json.str(d, "question_id"), Json.str(d, "order"));
            boolean known = false;
            for (JsonObject part : parts(paper)) {
                for (JsonObject[] blank : blanks(part)) {
                    if (!key.equals(entryKey(Json.str(part, "id"), Json.str(blank[0], "id"), Json.str(blank[1], "order")))) {
                        continue;
                    }
                    JsonObject entry = Json.pick(d, new JsonObject(), "combination_id", "question_id", "order", "answer");
                    if (!isWriting(paper, part)) {
                        boolean right = Json.str(blank[1], "answer", "").trim()
                                .equalsIgnoreCase(Json.str(d, "answer", "").trim());
                        entry.addProperty("point", right ? Json.str(blank[1], "point") : "0");
                    }
                    synchronized (this) {
                        kept.put(key, entry);
                    }
                    known = true;
                }
            }
            if (!known) {
                throw new ApiHandler.ApiError("40012", "no such question: " + key);
            }
        }
        // a composition's draft is no result of its homework until it is marked
        return HomeworkApi.putResult(store, user, paper.composition ? null : paper.homeworkId,
                state(user, paper, null), p.get("use_time"));
    }

    /** point, total_point, avg_point (percent), complete (percent answered) of the paper or one part. */
    private JsonObject state(JsonObject user, Paper paper, String combinationId) {
        Map<String, JsonObject> kept = answersOf(user, paper);
        float point = 0;
        float total = 0;
        int count = 0;
        int answered = 0;
        for (JsonObject part : parts(paper)) {
            if (combinationId != null && !combinationId.equals(Json.str(part, "id"))) {
                continue;
            }
            for (JsonObject[] blank : blanks(part)) {
                count++;
                total += Float.parseFloat(Json.str(blank[1], "point", "0"));
                JsonObject entry = kept.get(entryKey(Json.str(part, "id"), Json.str(blank[0], "id"), Json.str(blank[1], "order")));
                if (entry != null && !Json.str(entry, "answer", "").trim().isEmpty()) {
                    answered++;
                    point += Float.parseFloat(Json.str(entry, "point", "0"));
                }
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("point", String.valueOf(round(point)));
        o.addProperty("total_point", String.valueOf(round(total)));
        o.addProperty("avg_point", String.valueOf(total > 0 ? Math.round(point * 100 / total) : 0));
        o.addProperty("complete", String.valueOf(count > 0 ? answered * 100 / count : 0));
        return o;
    }

    /** m/rw/score-detail: the paper's state, its kept answers with their points and its drafts. */
    private JsonObject scoreDetail(Map<String, String> p, JsonObject user) throws ApiHandler.ApiError {
        Paper paper = paper(p, user);
        JsonObject o = state(user, paper, null);
        JsonArray score = new JsonArray();
        JsonArray drafts = new JsonArray();
        synchronized (this) {
            for (JsonObject entry : answersOf(user, paper).values()) {
                score.add(entry.deepCopy());
                JsonObject part = part(paper, Json.str(entry, "combination_id"));
                if (part != null && isWriting(paper, part)) {
                    JsonObject draft = new JsonObject();
                    draft.addProperty("composition_id", Json.str(entry, "combination_id"));
                    draft.addProperty("seq_id", Json.str(entry, "question_id"));
                    draft.addProperty("text", Json.str(entry, "answer"));
                    drafts.add(draft);
                }
            }
        }
        o.add("score", score);
        o.add("composition_draft", drafts);
        return o;
    }

    private static JsonObject part(Paper paper, String id) {
        for (JsonObject part : parts(paper)) {
            if (Json.str(part, "id", "").equals(id)) {
                return part;
            }
        }
        return null;
    }

    /** m/rw/submit: hands in the paper (or the part combination_id); answers the paper's state. */
    private JsonObject submit(Map<String, String> p, JsonObject user) throws ApiHandler.ApiError {
        Paper paper = paper(p, user);
        JsonObject o = state(user, paper, null);
        synchronized (this) {
            submitted.add(paperKey(user, paper));
        }
        return o;
    }

    private JsonArray rwScores(Map<String, String> p, JsonObject user) throws ApiHandler.ApiError {
        JsonArray list = new JsonArray();
        for (JsonElement e : Json.arr(store.resource(p.get("resource_id")), "rw_sets")) {
            Map<String, String> q = new HashMap<>(p);
            q.put("exam_id", Json.str(e.getAsJsonObject(), "id"));
            Paper paper = paper(q, user);
            boolean done;
            synchronized (this) {
                done = submitted.contains(paperKey(user, paper)) || !answersOf(user, paper).isEmpty();
            }
            if (done) {
                JsonObject s = state(user, paper, null);
                s.addProperty("exam_id", paper.id);
                list.add(s);
            }
        }
        return list;
    }

    // ---- composition marks ----

    /**
     * m/composition/mark: marks the text of a writing part (composition_id; seq_id its question,
     * order its blank, "1" when absent) of a paper (exam_id). Refuses an empty text. The mark is
     * kept as the blank's point and in the part's history; a composition's own score also becomes
     * its set score (m/set/list composition_score).
     */
    private JsonObject mark(Map<String, String> p, JsonObject user) throws ApiHandler.ApiError {
        Paper paper = paper(p, user);
        String combinationId = p.get("composition_id");
        JsonObject part = part(paper, combinationId);
        if (part == null || !isWriting(paper, part)) {
            throw new ApiHandler.ApiError("40012", "no such composition: " + combinationId);
        }
        String text = p.getOrDefault("text", "").trim();
        if (text.isEmpty()) {
            throw new ApiHandler.ApiError("40001", "作文内容不能为空");
        }
        JsonObject[] blank = blanks(part).get(0);
        String questionId = p.getOrDefault("seq_id", Json.str(blank[0], "id"));
        String order = p.getOrDefault("order", Json.str(blank[1], "order"));
        float total = Float.parseFloat(Json.str(blank[1], "point", "0"));
        JsonObject marked = markText(text, total);
        marked.addProperty("create", new SimpleDateFormat(Store.TIME_FORMAT, Locale.ROOT).format(new java.util.Date()));
        JsonObject entry = new JsonObject();
        entry.addProperty("combination_id", combinationId);
        entry.addProperty("question_id", questionId);
        entry.addProperty("order", order);
        entry.addProperty("answer", text);
        entry.addProperty("point", Json.str(marked, "point"));
        synchronized (this) {
            answersOf(user, paper).put(entryKey(combinationId, questionId, order), entry);
            marks.computeIfAbsent(paperKey(user, paper) + "|" + combinationId, k -> new ArrayList<>()).add(marked);
        }
        HomeworkApi.putResult(store, user, paper.homeworkId, state(user, paper, null), null);
        if (paper.composition && paper.homeworkId == null) {
            JsonObject s = new JsonObject();
            s.addProperty("set_id", paper.id);
            s.addProperty("first_column_id", "8");
            s.addProperty("point", Float.parseFloat(Json.str(marked, "point")));
            s.addProperty("total_point", total);
            s.addProperty("avg_point", total > 0 ? Math.round(Float.parseFloat(Json.str(marked, "point")) * 100 / total) : 0);
            s.addProperty("complete", 100);
            store.putScore(user, paper.resourceId, s);
        }
        return marked.deepCopy();
    }

    /**
     * The marking rule: half of the points for length (60 words or more give all of it), a
     * quarter for sentences (5 or more), a quarter for variety (different words over all words,
     * 0.6 or more); rounded to half points. The comments tell each measure.
     */
    static JsonObject markText(String text, float total) {
        String[] words = text.toLowerCase(Locale.ROOT).split("[^a-z']+");
        int wordCount = 0;
        Set<String> distinct = new HashSet<>();
        for (String w : words) {
            if (!w.isEmpty()) {
                wordCount++;
                distinct.add(w);
            }
        }
        int sentences = 0;
        for (String s : text.split("[.!?。！？]+")) {
            if (s.trim().matches(".*[A-Za-z].*")) {
                sentences++;
            }
        }
        float length = Math.min(wordCount / 60f, 1f);
        float sentence = Math.min(sentences / 5f, 1f);
        float variety = wordCount == 0 ? 0 : Math.min(distinct.size() / (float) wordCount / 0.6f, 1f);
        float point = Math.round(total * (0.5f * length + 0.25f * sentence + 0.25f * variety) * 2) / 2f;
        JsonObject o = new JsonObject();
        o.addProperty("point", String.valueOf(point));
        o.addProperty("total_point", String.valueOf(round(total)));
        o.addProperty("text", text);
        JsonArray comments = new JsonArray();
        comments.add("字数：" + wordCount + "词" + (wordCount < 60 ? "，不足60词" : ""));
        comments.add("句子：" + sentences + "句" + (sentences < 5 ? "，可再多写几句" : ""));
        comments.add("词汇：" + distinct.size() + "个不同的词" + (variety < 1 ? "，用词可更丰富" : ""));
        o.add("comment", comments);
        return o;
    }

    /** m/composition/score-detail: the last mark of a writing part (composition_id) with the part's history. */
    private JsonObject compositionDetail(Map<String, String> p, JsonObject user) throws ApiHandler.ApiError {
        Paper paper = paper(p, user);
        List<JsonObject> list;
        synchronized (this) {
            list = new ArrayList<>(marks.getOrDefault(paperKey(user, paper) + "|" + p.get("composition_id"), new ArrayList<>()));
        }
        if (list.isEmpty()) {
            throw new ApiHandler.ApiError("40012", "作文还没有批改");
        }
        JsonObject o = list.get(list.size() - 1).deepCopy();
        JsonArray history = new JsonArray();
        for (int i = list.size() - 1; i >= 0; i--) {
            history.add(Json.pick(list.get(i), new JsonObject(), "create", "point", "total_point"));
        }
        o.add("history", history);
        return o;
    }

    private static float round(float f) {
        return Math.round(f * 10) / 10f;
    }

    private static List<String> columns(String param) {
        List<String> ids = new ArrayList<>();
        if (param == null || param.isEmpty()) {
            return ids;
        }
        try {
            for (JsonElement e : JsonParser.parseString(param).getAsJsonArray()) {
                ids.add(e.getAsString());
            }
        } catch (RuntimeException e) {
            ids.add(param);
        }
        return ids;
    }
}
