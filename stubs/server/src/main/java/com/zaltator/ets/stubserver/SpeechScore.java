package com.zaltator.ets.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The stand-in's speech score: no served package recognises speech, so the score is measured from
 * the recording itself against the length of the reference text.
 *
 * <p>Rule. The audio is cut into 20 ms frames; a frame is voiced when its RMS is at least 0.015 of
 * full scale (about -36 dBFS); a pause is a silence of 0.5 s or more between the first and the last
 * voiced frame. With N words in the reference text the expected speaking time is N x 0.38 s
 * (about 160 words a minute), and the speaking time S is the span from the first to the last
 * voiced frame less its pauses.
 * <ul>
 * <li>integrity = 100 x min(1, S / expected): how much of the text the recording can cover;</li>
 * <li>fluency = 100 x min(S/expected, expected/S) x 0.85^pauses;</li>
 * <li>accuracy = the loudness of the voiced frames, mean level L dBFS mapped linearly from
 *     -42 dB (0) to -18 dB (100);</li>
 * <li>overall = (0.4 accuracy + 0.3 fluency + 0.3 integrity) x rank / 100.</li>
 * </ul>
 * Per word: the span from the first to the last voiced frame is split into N equal slices, word i
 * takes slice i; a word beyond the covered share (i + 0.5 &gt; N x S / expected) or whose slice has
 * no voiced frame scores 0, otherwise its slice's loudness as for accuracy. A recording with no
 * voiced frame scores 0 throughout.
 */
final class SpeechScore {

    private static final double FRAME_SECONDS = 0.02;
    private static final double VOICED_RMS = 0.015;
    private static final double SECONDS_PER_WORD = 0.38;
    private static final double PAUSE_SECONDS = 0.5;
    private static final Pattern WORD = Pattern.compile("[A-Za-z0-9']+");

    private SpeechScore() {
    }

    /** Mono samples in [-1, 1] and their rate, read from a PCM WAV file or, without a RIFF header, raw 16 kHz 16-bit mono. */
    static final class Audio {
        final double[] samples;
        final int rate;

        Audio(double[] samples, int rate) {
            this.samples = samples;
            this.rate = rate;
        }

        double seconds() {
            return rate == 0 ? 0 : samples.length / (double) rate;
        }
    }

    static Audio readWav(byte[] data) {
        ByteBuffer b = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        int rate = 16000;
        int channels = 1;
        int bits = 16;
        int start = 0;
        int length = data.length;
        if (data.length >= 12 && "RIFF".equals(new String(data, 0, 4)) && "WAVE".equals(new String(data, 8, 4))) {
            int pos = 12;
            length = 0;
            while (pos + 8 <= data.length) {
                String id = new String(data, pos, 4);
                int size = b.getInt(pos + 4);
                if ("fmt ".equals(id)) {
                    if (b.getShort(pos + 8) != 1) {
                        throw new IllegalArgumentException("not PCM audio");
                    }
                    channels = b.getShort(pos + 10);
                    rate = b.getInt(pos + 12);
                    bits = b.getShort(pos + 22);
                } else if ("data".equals(id)) {
                    start = pos + 8;
                    length = Math.min(size < 0 ? Integer.MAX_VALUE : size, data.length - start);
                    break;
                }
                pos += 8 + size + (size & 1);
            }
        }
        if (bits != 16 || channels < 1) {
            throw new IllegalArgumentException("need 16-bit PCM, got " + bits + " bits, " + channels + " channels");
        }
        int frames = length / (2 * channels);
        double[] samples = new double[frames];
        for (int i = 0; i < frames; i++) {
            double sum = 0;
            for (int c = 0; c < channels; c++) {
                sum += b.getShort(start + (i * channels + c) * 2);
            }
            samples[i] = sum / channels / 32768.0;
        }
        return new Audio(samples, rate);
    }

    static List<String> words(String text) {
        List<String> words = new ArrayList<>();
        Matcher m = WORD.matcher(text == null ? "" : text);
        while (m.find()) {
            words.add(m.group());
        }
        return words;
    }

    /**
     * The result part of an answer: overall, accuracy, integrity, fluency.overall, rank, duration,
     * and details [{char, score}] for the reference words. expectedWords counts the words the
     * answer is expected to have (the reference's own count unless a scene sets it).
     */
    static JsonObject score(Audio audio, List<String> refWords, double expectedWords, int rank) {
        int frameLen = Math.max(1, (int) Math.round(audio.rate * FRAME_SECONDS));
        int frames = audio.samples.length / frameLen;
        double[] rms = new double[frames];
        int first = -1;
        int last = -1;
        int voiced = 0;
        double voicedEnergy = 0;
        for (int f = 0; f < frames; f++) {
            double sum = 0;
            for (int i = f * frameLen; i < (f + 1) * frameLen; i++) {
                sum += audio.samples[i] * audio.samples[i];
            }
            rms[f] = Math.sqrt(sum / frameLen);
            if (rms[f] >= VOICED_RMS) {
                voiced++;
                voicedEnergy += rms[f] * rms[f];
                if (first < 0) {
                    first = f;
                }
                last = f;
            }
        }
        double expected = Math.max(1, expectedWords) * SECONDS_PER_WORD;
        double speech = 0;
        double integrity = 0;
        double fluency = 0;
        double accuracy = 0;
        int pauses = 0;
        if (voiced > 0) {
            int silent = 0;
            int paused = 0;
            for (int f = first; f <= last; f++) {
                if (rms[f] < VOICED_RMS) {
                    silent++;
                } else {
                    if (silent * FRAME_SECONDS >= PAUSE_SECONDS) {
                        pauses++;
                        paused += silent;
                    }
                    silent = 0;
                }
            }
            speech = (last - first + 1 - paused) * FRAME_SECONDS;
            integrity = 100 * Math.min(1, speech / expected);
            fluency = 100 * Math.min(speech / expected, expected / speech) * Math.pow(0.85, pauses);
            accuracy = loudnessScore(Math.sqrt(voicedEnergy / voiced));
        }
        double overall = (0.4 * accuracy + 0.3 * fluency + 0.3 * integrity) * rank / 100.0;

        JsonArray details = new JsonArray();
        int n = refWords.size();
        double covered = n * Math.min(1, speech / expected);
        for (int i = 0; i < n; i++) {
            int wordScore = 0;
            if (voiced > 0 && i + 0.5 <= covered) {
                int from = first + (last - first + 1) * i / n;
                int to = first + (last - first + 1) * (i + 1) / n;
                double e = 0;
                int v = 0;
                for (int f = from; f < to; f++) {
                    if (rms[f] >= VOICED_RMS) {
                        e += rms[f] * rms[f];
                        v++;
                    }
                }
                wordScore = v == 0 ? 0 : (int) Math.round(loudnessScore(Math.sqrt(e / v)) * rank / 100.0);
            }
            JsonObject w = new JsonObject();
            w.addProperty("char", refWords.get(i));
            w.addProperty("score", wordScore);
            details.add(w);
        }

        JsonObject result = new JsonObject();
        result.addProperty("overall", (int) Math.round(overall));
        result.addProperty("accuracy", (int) Math.round(accuracy));
        result.addProperty("integrity", (int) Math.round(integrity));
        JsonObject fl = new JsonObject();
        fl.addProperty("overall", (int) Math.round(fluency));
        fl.addProperty("pauses", pauses);
        result.add("fluency", fl);
        result.addProperty("rank", rank);
        result.addProperty("duration", String.format(Locale.ROOT, "%.2f", audio.seconds()));
        result.add("details", details);
        return result;
    }

    private static double loudnessScore(double rms) {
        double db = 20 * Math.log10(Math.max(rms, 1e-9));
        return Math.max(0, Math.min(100, (db + 42) / 24 * 100));
    }
}
