// Stand-in for com.a.a.a.b (shrunk group item of an expandable RecyclerView adapter library, not served by any
// registry), under the name its caller uses: a group row of com.a.a.b_2, which lists its child items.
package com.a.a.a;

import java.util.List;

public interface b_2 {
    List<?> getChildItems();
}
