/*
 * Gives each thread its own Random, created on its first get.
 */
package com.blueware.agent.android.util;

import java.util.Random;

final class RandomHolder extends ThreadLocal<Random> {

    @Override
    protected Random initialValue() {
        return new Random();
    }

}
