package com.blueware.agent.android.harvest.type;

/**
 * A Harvestable made of a list of records (page timings and their summary).
 */
public abstract class HarvestableArray extends Harvestable {
}
