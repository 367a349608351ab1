package com.zaltator.ets.request.resource;

/**
 * One composition (writing task) of a card (ResourceDetailRes "composition_data"):
 * {"id","name","cover" (picture URL),"instruction","lock" (1 = locked)}; the same item as a
 * composition set of a set list, so it opens the composition as one (CompositionAct).
 */
public class ResourceDetailResCompositionDataBean extends SetMockBean {
}
