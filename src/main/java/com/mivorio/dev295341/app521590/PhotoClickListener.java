/*
 * A single callback that carries the tapped photo's position in the list.
 */
package com.mivorio.dev295341.app521590;

/** Told when a photo of the index is tapped. */
public interface PhotoClickListener {
    void openPhotoDetail(int position);
}
