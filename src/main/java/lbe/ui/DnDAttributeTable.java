package lbe.ui;

public class DnDAttributeTable extends AttributeTable {
    public DnDAttributeTable(Browser browser) {
    }
}
