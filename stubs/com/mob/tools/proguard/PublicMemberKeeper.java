/*
 * Stand-in for the maker's marker interface (keeps public members from obfuscation).
 */
package com.mob.tools.proguard;

public interface PublicMemberKeeper {
}
