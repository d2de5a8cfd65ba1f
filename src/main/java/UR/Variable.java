/*
 * Models a named, typed variable and keeps one process-wide registry of them. The registry is a
 * static list held sorted by name and mirrored at the same indexes in a Swing list model. That
 * model must be set through setVariableListModel before any add, remove or clear. New variables
 * get the first free name of the form var_N and type Boolean. Each variable writes itself as Name
 * and Type child elements into a DOM element, and getVariableFromXML reads those children back.
 */
package UR;

import java.util.ArrayList;

import javax.swing.DefaultListModel;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Variable {
    /**
     * Shared by every caller; the static block creates it, while the model below starts null until
     * a caller sets it.
     */
    private static ArrayList<Variable> listVariables;
    /**
     * Kept at the same indexes as listVariables; add and remove change both, so changing one alone
     * breaks the index match.
     */
    private static DefaultListModel<Variable> variableListModel;

    public enum VariableType {
        Boolean, Integer, Decimal, String,
        ArrayOfBoolean, ArrayOfInteger, ArrayOfDecimal, ArrayOfString
    }

    private String name;
    private VariableType type;

    static
    {
        listVariables = new ArrayList<>();
    }

    /**
     * Starts with an empty name and Boolean; getVariableFromXML relies on this and overwrites only
     * the fields whose children it finds.
     */
    public Variable() {
        this("", VariableType.Boolean);
    }

    public Variable(String name, VariableType type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String newName)
    {
        name = newName;
    }

    public VariableType getType() {
        return type;
    }

    public void setType(VariableType newType)
    {
        type = newType;
    }

    public String getTypeAsString()
    {
        return type.toString();
    }

    /**
     * Returns only the name, so a Swing list that renders elements with toString shows variable
     * names.
     */
    public String toString() {
        return name;
    }

    public String variableToString()
    {
        return "Variable name: " + name + ", variable type: " + getTypeAsString();
    }

    private final static String ATTRIBUTE_NAME = "Name";
    private final static String ATTRIBUTE_TYPE = "Type";

    /**
     * Appends Name, then Type; for example, name speed with type Integer gives
     * <Name>speed</Name><Type>Integer</Type> under the given element.
     */
    public void getVariableXMLInfo(Element xmlVariableComponent, Document document)
    {
        xmlVariableComponent.appendChild(getVariableNameInfo(document));
        xmlVariableComponent.appendChild(getVariableTypeInfo(document));
    }
    private Element getVariableNameInfo(Document document)
    {
        Element nameElement = document.createElement(ATTRIBUTE_NAME);
        nameElement.appendChild(document.createTextNode(name));
        return nameElement;
    }
    private Element getVariableTypeInfo(Document document)
    {
        Element typeElement = document.createElement(ATTRIBUTE_TYPE);
        typeElement.appendChild(document.createTextNode(type.toString()));
        return typeElement;
    }

    /**
     * Maps an exact, case-sensitive enum constant name back to its type; any other string prints a
     * message and yields null, and a null argument throws in the switch.
     */
    public static VariableType getTypeFromString(String sType)
    {
        switch(sType)
        {
            case "Boolean": return VariableType.Boolean;
            case "Integer": return VariableType.Integer;
            case "Decimal": return VariableType.Decimal;
            case "String": return VariableType.String;
            case "ArrayOfBoolean": return VariableType.ArrayOfBoolean;
            case "ArrayOfInteger": return VariableType.ArrayOfInteger;
            case "ArrayOfDecimal": return VariableType.ArrayOfDecimal;
            case "ArrayOfString": return VariableType.ArrayOfString;
        }
        System.out.println("unknown type string in method Variable.getTypeFromString: "+sType);
        return null;
    }

    /**
     * Scans only direct children, taking the trimmed text of those named Name or Type and skipping
     * the rest, such as whitespace text nodes. A missing child keeps the default, and a later
     * duplicate overwrites an earlier one. The result is not added to the registry.
     */
    public static Variable getVariableFromXML(Node variableXMLNode)
    {
        Variable var = new Variable();

        NodeList listOfAttributes = variableXMLNode.getChildNodes();
        for(int i=0;i<listOfAttributes.getLength();i++)
        {
            Node attribute = listOfAttributes.item(i);
            if(ATTRIBUTE_NAME.equals(attribute.getNodeName()))
            {
                var.setName(attribute.getTextContent().trim());
            }
            else if(ATTRIBUTE_TYPE.equals(attribute.getNodeName()))
            {
                var.setType(Variable.getTypeFromString(attribute.getTextContent().trim()));
            }
        }

        return var;
    }

    public static void setVariableListModel(DefaultListModel<Variable> listModel)
    {
        variableListModel = listModel;
    }

    /**
     * Throws if no list model has been set yet.
     */
    public static void createEmptyList()
    {
        listVariables.clear();
        variableListModel.clear();
    }

    public static int getNumberOfVariables()
    {
        return listVariables.size();
    }
    /**
     * Returns the live list, so changes made through it bypass the list model.
     */
    public static ArrayList<Variable> getVariablesList()
    {
        return listVariables;
    }
    public static boolean isVariableInList(Variable variable)
    {
        // Variable does not override equals, so this matches only the same instance, not another
        // variable with an equal name.
        return listVariables.contains(variable);
    }
    public static Variable getVariableAtIndex(int index)
    {
        return listVariables.get(index);
    }
    /**
     * Linear search that returns the first match or null; a null name throws.
     */
    public static Variable getVariableForName(String variableName)
    {
        Variable variable = null;
        for(int i=0;i<listVariables.size();i++)
        {
            if(variableName.equals(listVariables.get(i).getName()))
            {
                variable = listVariables.get(i);
                break;
            }
        }
        return variable;
    }

    public static Variable addNewVariable()
    {
        String uniqueName = getUniqueVariableName();
        Variable newVar = new Variable(uniqueName,VariableType.Boolean);

        addVariable(newVar);

        return newVar;
    }
    public static void addVariable(Variable var)
    {
        // Both inserts use this one index, keeping the list and the model aligned.
        int newIndex = getPosInList(var.getName());

        listVariables.add(newIndex,var);
        variableListModel.add(newIndex,var);
    }
    public static void removeVariable(String variableName)
    {
        // An unknown name yields null here, and both removals then find nothing to remove.
        Variable variableRemoved = getVariableForName(variableName);
        removeVariable(variableRemoved);
    }
    public static void removeVariable(Variable variableToRemove)
    {
        listVariables.remove(variableToRemove);
        variableListModel.removeElement(variableToRemove);
    }

    public static String getUniqueVariableName()
    {
        String uniqueName_base = "var";

        return getUniqueVariableName(uniqueName_base);
    }
    /**
     * Collects the current names, then tries base_0, base_1 and so on until one is free. For
     * example, with var_0 and var_2 present, var_1 is returned; the bare base without a suffix is
     * never returned.
     */
    private static String getUniqueVariableName(String uniqueName_base)
    {
        String uniqueName = uniqueName_base;

        ArrayList<String> variableNames = new ArrayList<>();
        for(int i=0;i<listVariables.size();i++)
        {
            variableNames.add(listVariables.get(i).getName());
        }

        boolean bUniqueNameFound = false;
        int i=0;
        while(!bUniqueNameFound)
        {
            uniqueName = uniqueName_base+"_"+i;
            if(variableNames.contains(uniqueName))
            {
                i++;
            }
            else
            {
                bUniqueNameFound = true;
            }
        }

        return uniqueName;
    }

    // Index that keeps the list sorted by name
    private static int getPosInList(String newName)
    {
        // Defaults to the end; the first existing name that sorts after newName gives the slot
        // before it. For example, with names [a, c] and newName b, the check fails at a and holds
        // at c, so pos is 1. An equal name is not less, so a duplicate goes after the existing
        // one.
        int pos = listVariables.size();

        for(int i=0;i<listVariables.size();i++)
        {
            Variable var_i = listVariables.get(i);
            if(newName.compareTo(var_i.getName())<0)
            {
                pos = i;
                break;
            }
        }

        return pos;
    }
}
