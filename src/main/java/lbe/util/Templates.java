package lbe.util;

import java.util.Vector;

import javax.naming.directory.Attributes;

public class Templates {
    public String[] listOfTemplates() {
        return new String[0];
    }

    public boolean checkTemplateName(String name) {
        return false;
    }

    public boolean addTemplate(String name, Vector objectclasses, String rdnAttribute, Attributes entry) {
        return false;
    }
}
