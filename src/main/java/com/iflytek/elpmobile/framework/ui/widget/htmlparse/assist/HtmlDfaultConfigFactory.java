package com.iflytek.elpmobile.framework.ui.widget.htmlparse.assist;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.elpmobile.framework.ui.widget.htmlparse.cache.HtmlSpannableCache;
import com.iflytek.elpmobile.framework.ui.widget.htmlparse.cache.SpannableCache;
import com.iflytek.elpmobile.framework.ui.widget.htmlparse.config.FormulaDisplayOptions;
import com.iflytek.elpmobile.framework.utils.OSUtils;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/** The defaults an HtmlParseConfiguration takes for what its builder was not given. */
public class HtmlDfaultConfigFactory {

    /** Posts the parsed text to the main thread, where the views are. */
    public static Handler createHandler() {
        return new Handler(Looper.getMainLooper());
    }

    public static SpannableCache createSpannableCache() {
        return new HtmlSpannableCache();
    }

    /** Black formulas at the device's density. */
    public static FormulaDisplayOptions createFormulaDisplayOptions() {
        return new FormulaDisplayOptions(Color.BLACK, OSUtils.getDeviceDensity());
    }

    /** Daemon threads of the given priority, named prefix + number. */
    public static ThreadFactory createThreadFactory(final int threadPriority, final String threadNamePrefix) {
        return new ThreadFactory() {
            private final AtomicInteger mCount = new AtomicInteger(1);

            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, threadNamePrefix + mCount.getAndIncrement());
                t.setDaemon(true);
                t.setPriority(threadPriority);
                return t;
            }
        };
    }
}
