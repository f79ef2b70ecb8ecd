/*
 * Three radar lock stages, declared as search, acquiring and locked.
 */
package com.quatelix.dragon.flywar.combat;

public enum LockState {
    SEARCH,
    ACQUIRING,
    LOCKED
}
