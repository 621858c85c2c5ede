// Stand-in for the CSJ/Pangle ad SDK (com.bytedance.sdk.openadsdk.FilterWord): a plain replacement with only the members this app calls.
package com.bytedance.sdk.openadsdk;

public class FilterWord {
    private final String name;

    public FilterWord(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
