/*
 * Shows the scan help layout. Its only behaviour is that the close view finishes the activity,
 * returning to the screen that started it.
 */
package com.iflytek.elpmobile.englishweekly.examandhomework.homework.answersheet.scan.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.iflytek.elpmobile.pocket.R;

/** How to scan an answer sheet; 知道了 closes it. */
public class SheetScanHelpActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sheet_scan_help);
        // The layout must contain scan_help_close; otherwise findViewById returns null and this
        // call throws.
        findViewById(R.id.scan_help_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
