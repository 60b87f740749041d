package com.lannevio.android.activities;

/**
 * NONE sits beside the two kinds of post, so a value can mean that no post is chosen.
 */
enum PostType2 {
    NONE,
    POST_PHOTO,
    POST_STATUS_UPDATE
}
