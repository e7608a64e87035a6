/*
 * Stores and reads entry templates as properties files named after each template, in a templates
 * folder that Config.getBaseFile gives. addTemplate writes the object classes, the RDN attribute
 * and the other attribute names as space-separated lists. getEntry reads them back into an entry
 * skeleton for a new child, and listOfTemplates gives the names present.
 */
package lbe.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;

import lbe.common.Config;
import lbe.common.Debug;

/**
 * The templates of new entries: a file NAME.template a template in the templates folder
 * at the base location, holding its object classes, RDN attribute and attribute names.
 */
public class Templates {
    private static final String EXT = ".template";
    /**
     * May be null, in which case listOfTemplates returns an empty array and checkTemplateName
     * returns false.
     */
    private File dir = Config.getBaseFile("templates");

    public String[] listOfTemplates() {
        Vector names = new Vector();
        String[] files = (dir == null) ? null : dir.list();
        for (int i = 0; files != null && i < files.length; i++)
            if (files[i].endsWith(EXT))
                names.addElement(files[i].substring(0, files[i].length() - EXT.length()));
        // Sorted in natural string order, so uppercase names come before lowercase ones.
        Collections.sort(names);
        String[] list = new String[names.size()];
        names.copyInto(list);
        return list;
    }

    public boolean checkTemplateName(String name) {
        // True when a file for the name already exists.
        return dir != null && new File(dir, name + EXT).exists();
    }

    public boolean addTemplate(String name, Vector objectclasses, String rdnAttribute, Attributes entry) {
        StringBuffer names = new StringBuffer();
        for (Enumeration e = entry.getIDs(); e.hasMoreElements();) {
            String id = (String) e.nextElement();
            // objectclass is stored separately, so it is kept out of the attribute-name list.
            if (!id.equalsIgnoreCase("objectclass"))
                names.append(id).append(' ');
        }
        StringBuffer classes = new StringBuffer();
        for (int i = 0; i < objectclasses.size(); i++)
            classes.append(objectclasses.elementAt(i)).append(' ');
        Properties p = new Properties();
        // Each list is space-separated with the trailing space trimmed, which is why getEntry
        // splits on single spaces.
        p.setProperty("objectclass", classes.toString().trim());
        p.setProperty("rdn", rdnAttribute);
        p.setProperty("attributes", names.toString().trim());
        try {
            // An existing template of the same name is overwritten.
            OutputStream out = new FileOutputStream(new File(dir, name + EXT));
            p.store(out, "LDAP Browser\\Editor template");
            out.close();
            return true;
        } catch (Exception e) {
            Debug.error("Failed to save template " + name + ": " + e);
            return false;
        }
    }

    /** A new entry under the parent from the template: its dn, object classes and empty attributes; null when unread. */
    public Attributes getEntry(String name, String parentDN) {
        Properties p = new Properties();
        try {
            InputStream in = new FileInputStream(new File(dir, name + EXT));
            p.load(in);
            in.close();
        } catch (Exception e) {
            Debug.error("Failed to read template " + name + ": " + e);
            // Any read failure is logged and yields null, which TemplateAction reports to the
            // user.
            return null;
        }
        Attributes entry = new BasicAttributes(true);
        // The RDN value is left empty for the user to fill: rdn cn and parent o=x give "cn=,o=x".
        entry.put("dn", p.getProperty("rdn") + "=," + parentDN);
        Attribute objectclass = new BasicAttribute("objectclass");
        String[] classes = p.getProperty("objectclass").split(" ");
        for (int i = 0; i < classes.length; i++)
            objectclass.add(classes[i]);
        entry.put(objectclass);
        String[] names = p.getProperty("attributes").split(" ");
        for (int i = 0; i < names.length; i++)
            entry.put(names[i], "");
        return entry;
    }
}
