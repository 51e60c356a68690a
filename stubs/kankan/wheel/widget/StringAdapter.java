// Stand-in for the wheel widget's kankan.wheel.widget.StringAdapter: the strings a WheelView shows.
package kankan.wheel.widget;

import java.util.ArrayList;

public class StringAdapter {
    private final ArrayList<String> items;
    private final int maxLength;

    public StringAdapter(ArrayList<String> items, int maxLength) {
        this.items = items;
        this.maxLength = maxLength;
    }

    public int getItemsCount() {
        return items.size();
    }

    public String getItem(int index) {
        return items.get(index);
    }

    public int getMaximumLength() {
        return maxLength;
    }
}
