package com.lannevio.android.activities;

/**
 * What kind of Facebook post is pending; NONE means no post is in progress.
 * NONE sits beside the two kinds of post, so a value can mean that no post is chosen.
 */
enum PendingAction
{
    NONE,
    POST_PHOTO,
    POST_STATUS_UPDATE
}
