/*
 * Checks CourseDownloadAdapter.isSetFileExists across three disk states of one paper: no folder, a
 * folder whose unzip flag is set, and the same folder once the flag is cleared.
 */
package com.zaltator.ets.adapter;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zaltator.ets.request.resource.SetMockBean;
import com.zaltator.ets.utils.EtsConstant;
import com.zaltator.ets.utils.EtsUtils;
import com.zaltator.ets.utils.JsonUtils;
import com.zaltator.ets.utils.SystemConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** A paper counts as on the device only once its folder is there and its unzip has ended. */
@RunWith(RobolectricTestRunner.class)
public class CourseDownloadAdapterTest {

    @Test
    public void aPaperBeingUnzippedIsNotOpened() {
        SetMockBean set = JsonUtils.fromJson("{\"id\":\"s9\",\"link\":\"http://static.example/paper/s9.zip\"}", SetMockBean.class);
        File folder = new File(SystemConstant.APP_BASE_USER_DIR, set.getFoldName());
        assertFalse(CourseDownloadAdapter.isSetFileExists(set));

        // mkdirs gives false if the folder already exists, so a leftover folder fails here rather
        // than skewing the next check.
        assertTrue(folder.mkdirs());
        // With the file's zip flag set, the folder alone must not count.
        EtsUtils.setZipFlag(EtsConstant.OPT_PUT, set.getFileName(), 0);
        assertFalse(CourseDownloadAdapter.isSetFileExists(set));

        EtsUtils.setZipFlagClear(set.getFileName());
        assertTrue(CourseDownloadAdapter.isSetFileExists(set));
    }
}
