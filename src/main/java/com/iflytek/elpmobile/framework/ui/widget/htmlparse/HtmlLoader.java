/*
 * Process-wide entry point that turns html into styled text for HtmlTextView. init() runs once,
 * storing a configuration and setting up global LaTeX rendering state and a parse engine. Repeated
 * init calls are ignored. showHtml() must come after init. It looks up a per-content cache and
 * either sets cached text right away or hands a parse task to the engine. The engine and the cache
 * inside the configuration are shared by every view.
 */
package com.iflytek.elpmobile.framework.ui.widget.htmlparse;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.elpmobile.framework.ui.widget.htmlparse.config.FormulaDisplayOptions;
import com.iflytek.elpmobile.framework.ui.widget.htmlparse.config.HtmlParseConfiguration;
import com.iflytek.elpmobile.framework.ui.widget.htmlparse.parse.HtmlParseEngine;
import com.iflytek.elpmobile.framework.ui.widget.htmlparse.parse.HtmlParseTask;
import com.iflytek.elpmobile.framework.utils.PackageUtils;
import com.iflytek.elpmobile.framework.utils.logger.Logger;

import org.scilab.forge.jlatexmath.core.AjLatexMath;
import org.scilab.forge.jlatexmath.core.TeXFormula;

public class HtmlLoader
{
    private static final String ERROR_NOT_INIT = "Html must be init with configuration before using";

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile HtmlLoader instance = null;

    private HtmlParseEngine engine = null;

    private HtmlParseConfiguration configuration = null;

    /**
     * Default LaTeX mode used by the two-argument showHtml. It is set without locking.
     */
    private boolean useLatex = true;

    //单例形式加载
    public static HtmlLoader getInstance()
    {
        if(instance == null)
        {
            synchronized (HtmlLoader.class)
            {
                if(instance == null)
                {
                    instance = new HtmlLoader();
                }
            }
        }

        return instance;
    }

    /**
     * The options are wrapped in a default configuration and passed to the other init. That nested
     * call re-enters the same monitor, so it does not block.
     */
    public synchronized void init(Context context, FormulaDisplayOptions options)
    {
        if(configuration == null)
        {
            HtmlParseConfiguration configuration = new HtmlParseConfiguration.Builder()
                .buildFormulaOptions(options)
                .build();
            init(context, configuration);
        }
    }

    public synchronized void init(Context context, HtmlParseConfiguration config)
    {
        // Only the first successful call takes effect. Later configurations, colors and DPI values
        // are silently ignored.
        if(configuration == null)
        {
            if(config == null)
            {
                configuration = new HtmlParseConfiguration.Builder()
                    .build();
            }
            else
            {
                configuration = config;
            }

            // The formula color and DPI target are set globally here, once, for all later formula
            // rendering.
            AjLatexMath.init(context.getApplicationContext(), configuration.formulaOptions.getFormulaColor());
            TeXFormula.setDPITarget(configuration.formulaOptions.getFormulaDPITarget());
            engine = new HtmlParseEngine();
        }
    }

    public void useLatex(boolean use) {
        useLatex = use;
    }

    public synchronized boolean prepared()
    {
        return configuration != null;
    }

    /**
     * Guards showHtml. Callers that skip init get an IllegalStateException rather than a failure
     * deeper inside the engine.
     */
    private void checkInit()
    {
        if(configuration == null)
        {
            throw new IllegalStateException(ERROR_NOT_INIT);
        }
    }

    //取出缓存中的Spanned数据或加载
    public void showHtml(String html, HtmlTextView textView, boolean useLatex)
    {
        checkInit();

        if(TextUtils.isEmpty(html) || textView == null)
            return;

        // The cache key is derived from the html and the LaTeX mode. Views showing identical html
        // in the same mode share one cached result.
        String memoryKey = PackageUtils.jniMd5String(html) + (useLatex ? "" : "_nolatex");

        // The view is registered with this key before the cache is checked, so the engine knows
        // which content the view now expects.
        engine.prepareDisplayTaskFor(textView, memoryKey);

        //获取缓存中的数据
        CharSequence cache = configuration.spannableCache.get(memoryKey);
        // A cached entry that is only whitespace counts as a miss and is parsed again.
        if(cache == null || TextUtils.isEmpty(cache.toString().trim()))
        {
            Logger.i("HtmlLoader", "noCache::memoryKey::" + memoryKey);
            HtmlParseTask task = new HtmlParseTask(html, memoryKey, textView, engine, configuration, useLatex);
            engine.submit(task);
        }
        else
        {
            Logger.i("HtmlLoader", "hasCache::memoryKey::" + memoryKey);
            textView.setText(cache);
            // On a cache hit the text is already shown, so the display task just registered for
            // this view is cancelled.
            engine.cancelDisplayTaskFor(textView);
        }
    }

    public void showHtml(String html, HtmlTextView textView)
    {
        showHtml(html, textView, useLatex);
    }

    /**
     * Empties both the engine and the shared cache. Every view's later showHtml then parses again.
     */
    public void clear()
    {
        engine.clear();
        configuration.spannableCache.clear();
    }

    public HtmlParseEngine getEngine()
    {
        return engine;
    }
}
