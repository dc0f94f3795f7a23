/*
 * Wraps an interest feature for a sectioned list adapter: one constructor builds a header row from
 * a title, the other a data row holding one feature.
 */
package com.welnono.mtha_app_android.home.bean;

import com.chad.library.adapter.base.entity.SectionEntity;

/**
 * 描述：材料展列表
 */

public class FeatureSection extends SectionEntity<ReaderBean.InterestFeatureGroup.InterestFeature> {

    public FeatureSection(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public FeatureSection(ReaderBean.InterestFeatureGroup.InterestFeature t) {
        super(t);
    }
}
