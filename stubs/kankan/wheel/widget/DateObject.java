// Stand-in for the wheel widget's kankan.wheel.widget.DateObject (the pickers only declare a field of it).
package kankan.wheel.widget;

public class DateObject {
}
