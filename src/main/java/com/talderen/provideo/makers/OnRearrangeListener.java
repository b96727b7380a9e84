/*
 * Callback for a moved item, receiving the index it had before the move and the index it now
 * occupies.
 */
package com.talderen.provideo.makers;

public interface OnRearrangeListener {
	void onRearrange(int oldIndex, int newIndex);
}
