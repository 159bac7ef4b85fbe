// Stand-in for ARouter's IProvider (com.alibaba.android.arouter, not served here): a service the router hands out.
package com.alibaba.android.arouter.facade.template;

import android.content.Context;

public interface IProvider {
    default void init(Context context) {
    }
}
