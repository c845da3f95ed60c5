package com.cynonex.media;

import com.google.gson.reflect.TypeToken;

import java.util.List;

// Captures the generic list type for Gson deserialization.
final class MediaResListType extends TypeToken<List<MediaResItem>> {
}
