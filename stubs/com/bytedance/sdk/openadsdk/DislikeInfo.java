// Stand-in for the CSJ/Pangle ad SDK (com.bytedance.sdk.openadsdk.DislikeInfo): a plain replacement with only the members this app calls.
// A stand-in ad offers no dislike reasons.
package com.bytedance.sdk.openadsdk;

import java.util.ArrayList;
import java.util.List;

public class DislikeInfo {
    private final List<FilterWord> words = new ArrayList<>();

    public List<FilterWord> getFilterWords() {
        return words;
    }
}
