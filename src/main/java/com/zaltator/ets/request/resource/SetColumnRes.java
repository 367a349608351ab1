package com.zaltator.ets.request.resource;

import com.zaltator.ets.model.BaseRespone;

/**
 * Answer of SetColumnRequest (m/set/column). No caller reads more than the envelope.
 */
public class SetColumnRes extends BaseRespone {
}
