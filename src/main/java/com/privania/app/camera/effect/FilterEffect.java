package com.privania.app.camera.effect;

import com.privania.app.camera.util.GPUImageFilterTools.FilterType;

/** A filter offered to the user: its title, its type and its strength. */
public class FilterEffect {
    private final String title;
    private final FilterType type;
    private final int degree;

    public FilterEffect(String title, FilterType type, int degree) {
        this.title = title;
        this.type = type;
        this.degree = degree;
    }

    public String getTitle() {
        return title;
    }

    public FilterType getType() {
        return type;
    }
}
