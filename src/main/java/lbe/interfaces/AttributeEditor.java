package lbe.interfaces;

/**
 * A component that shows, and may edit, one value of an attribute.
 */
public interface AttributeEditor {
    public boolean checkType(Object value);

    public Object getValue();

    public boolean isEmpty();

    public boolean isRequired();

    public void requestFocus();

    public void setArguments(String args);

    public void setEditMode(boolean edit);

    public void setRequired(boolean required);

    public void setValue(Object value);

    public boolean verify();
}
