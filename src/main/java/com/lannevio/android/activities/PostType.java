package com.lannevio.android.activities;

/**
 * What kind of Facebook post is pending; NONE means no post is in progress.
 */
enum PostType
{
    NONE,
    POST_PHOTO,
    POST_STATUS_UPDATE
}
