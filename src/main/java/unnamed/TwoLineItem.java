package unnamed;

/**
 * An item for ListView's that require two lines per row.
 */
public final class TwoLineItem {
    
    /**
     * Public and mutable. TwoLineAdapter reads these fields each time a row is drawn.
     */
    public String label;
    public String value;
    
    public TwoLineItem(String label, String value) {
        this.label = label;
        this.value = value;
    }
    
}
