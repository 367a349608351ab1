package com.zaltator.ets.ui.ecard;

import com.zaltator.ets.ui.addteacher.MyStudyResourceAct;

/**
 * My e-cards: the card list of MyStudyResourceAct (pick the current card, add a teacher, buy or
 * add a card), under the name the main screen and its tabs use.
 */
public class EcardListAct extends MyStudyResourceAct {
}
