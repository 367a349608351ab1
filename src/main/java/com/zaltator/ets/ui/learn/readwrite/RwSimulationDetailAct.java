package com.zaltator.ets.ui.learn.readwrite;

/**
 * Parts of one read-write simulation paper ("key_set_mock_bean"): the same page as the read-write
 * sync paper's, RwSyncDetailAct.
 */
public class RwSimulationDetailAct extends RwSyncDetailAct {
}
