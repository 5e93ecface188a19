package ch.soltarex.pim;

import java.util.Enumeration;

/**
 * The base interface for all PIM lists.
 */
public interface PIMList {

    void close();

    Enumeration elements();

    /**
     * Lists entries matching the fields set on aElement; those fields are cleared by the call.
     */
    Enumeration elements(PIMElement aElement);

    /**
     * categories are not supported in cdcPimList
     */
    String[] getCategories();
    void addCategory(String aCategory);
    void deleteCategory(String aCategory);
    int maxCategories();
}
