/*
 * Holds one action on an object, which is a variable, an IO name or a function name, and converts
 * it to and from its slash-separated text form. Of the allowed-type arrays and bNewValueToBeGiven,
 * only bNewValueToBeGiven affects code here, deciding whether toXML requires a value. Variables
 * are resolved by name against the static Variable registry, so parsing must happen after the
 * variables exist. Other object types keep the raw name string.
 */
package URIExpression;

import UR.Variable;

import java.util.ArrayList;

/*
URI EXPRESSION
Format: URI_EXPR/<ObjectType>/<ActionType>/<object name>[/<value>]
- The URIExpression must always start with "URI_EXPR/"
- ObjectType level (see ObjectTypes)
- Action level (see ActionTypes)
- Object name level
- Optional: Value level

Example URI Expression:
URI_EXPR/Variables/Set/variableName/variableValue
 */

public class URIExpression {
    /**
     * Either a registry Variable or a plain String name; getObjectName reads both, and anything
     * else yields an empty name.
     */
    private Object object;
    private ObjectTypes objectType;
    private ActionTypes actionType;
    private String value;

    private Variable.VariableType[] variableTypesAllowed;
    private ObjectTypesAllowed[] objectTypesAllowed;
    private boolean bNewValueToBeGiven;
    public boolean bNewURIUpdate;

    /**
     * Prefix that toXML writes first and that xmlToURIExpression checks before splitting.
     */
    private static String uriExprStart = "URI_EXPR/";

    public enum ObjectTypes {
        IO, Variables,Function
    }
    public enum ObjectTypesAllowed {
        IOInput, IOOutput, Variables, Function
    }
    public enum ActionTypes {
        Set, Get
    }

    /**
     * Has no object, type or action and empty arrays, so toXML returns the invalid text until
     * those fields are set.
     */
    public URIExpression()
    {
        this(null,null,null,"",
                new Variable.VariableType[0],
                new ObjectTypesAllowed[0],
                false);
    }
    public URIExpression(ActionTypes actionType, Variable.VariableType[]variableTypesAllowed,ObjectTypesAllowed[] objectTypesAllowed,boolean bNewValueToBeGiven)
    {
        this(null,null,actionType,"", variableTypesAllowed,objectTypesAllowed, bNewValueToBeGiven);
    }

    /**
     * Copies field by field; the object and both allowed arrays are shared with the source rather
     * than duplicated, and bNewURIUpdate restarts as true.
     */
    public URIExpression(URIExpression copyExpression)
    {
        this(copyExpression.object,copyExpression.objectType,copyExpression.actionType,copyExpression.value,
                copyExpression.variableTypesAllowed,
                copyExpression.objectTypesAllowed,
                copyExpression.bNewValueToBeGiven);
    }

    public URIExpression(Object object,ObjectTypes objectType,
                           ActionTypes actionType,String value,
                           Variable.VariableType[]variableTypesAllowed,
                           ObjectTypesAllowed [] objectTypesAllowed,
                           boolean bNewValueToBeGiven)
    {
        this.variableTypesAllowed = variableTypesAllowed;
        this.objectTypesAllowed = objectTypesAllowed;
        this.bNewValueToBeGiven = bNewValueToBeGiven;

        this.object = object;
        this.objectType = objectType;
        this.actionType = actionType;
        this.value = value;

        bNewURIUpdate = true;
    }

    public Variable.VariableType[] getVariableTypesAllowed()
    {
        return variableTypesAllowed;
    }
    public void setVariableTypesAllowed(Variable.VariableType[] variableTypesAllowed)
    {
        this.variableTypesAllowed = variableTypesAllowed;
    }

    public ObjectTypesAllowed[] getObjectTypesAllowed()
    {
        return objectTypesAllowed;
    }
    public void setObjectTypesAllowed(ObjectTypesAllowed[] objectTypesAllowed)
    {
        this.objectTypesAllowed = objectTypesAllowed;
    }

    public boolean bGetNewValueToBeGiven()
    {
        return bNewValueToBeGiven;
    }
    public void setNewValueToBeGiven(boolean bNewValueNeeded)
    {
        this.bNewValueToBeGiven = bNewValueNeeded;
    }

    public Object getObject()
    {
        return object;
    }
    /**
     * For Variables, returns the registry variable with exactly that name, or null if none
     * matches. For any other type, it returns the name itself, or null when the name is empty; for
     * example, ("x", IO) gives "x" and ("", IO) gives null.
     */
    public static Object getObjectForObjectNameAndType(String objectName,ObjectTypes objectType)
    {
        Variable variable_i;
        Object object = null;
        if(objectType == ObjectTypes.Variables)
        {
            for (int i = 0; i < Variable.getNumberOfVariables(); i++) {
                variable_i = Variable.getVariableAtIndex(i);
                if (variable_i.getName().equals(objectName)) {
                    object = variable_i;
                    break;
                }
            }
        }
        else if(!objectName.isEmpty())
        {
            object = objectName;
        }
        return object;
    }
    public void setObject(Object newObject)
    {
        this.object = newObject;
    }
    public ObjectTypes getObjectType()
    {
        return objectType;
    }
    public void setObjectType(ObjectTypes newObjectType)
    {
        this.objectType = newObjectType;
    }
    public ActionTypes getActionType()
    {
        return actionType;
    }
    public void setActionType(ActionTypes newActionType)
    {
        this.actionType = newActionType;
    }
    public String getValue()
    {
        return value;
    }
    public void setValue(String newValue)
    {
        this.value = newValue;
    }

    public String getObjectName()
    {
        String objectName = "";
        if(object instanceof Variable)
        {
            objectName = ((Variable)object).getName();
        }
        else if(object instanceof String)
        {
            objectName = (String)object;
        }
        return objectName;
    }

    /**
     * Shows the object plus " := value" when a value is present; for example, variable speed with
     * value 5 gives speed := 5, and a null object gives an empty string.
     */
    public String toString()
    {
        String toString = "";
        if(object != null)
        {
            toString += object;

            if(value != null && !value.isEmpty())
            {
                toString += " := "+value;
            }
        }
        return toString;
    }

    /**
     * Joins prefix, type, action and name with slashes and adds /value only when
     * bNewValueToBeGiven is set, so a value is otherwise dropped. A missing type, action or name,
     * or a required value that is empty, returns the fixed invalid text instead. For example,
     * Variables, Set, variable speed and value 5 give URI_EXPR/Variables/Set/speed/5.
     */
    public String toXML()
    {
        String noValidExpr = "No valid URI Expression";
        String toXML = uriExprStart;
        if(objectType != null)
        {
            toXML += objectType.name()+ "/";
            if(actionType != null)
            {
                toXML += actionType.name() + "/";
                String objectName = getObjectName();
                if(object != null && !objectName.isEmpty())
                {
                    toXML += objectName;
                    if(bNewValueToBeGiven)
                    {
                        if(value != null && !value.isEmpty())
                        {
                            toXML += "/"+value;
                        }
                        else
                        {
                            return noValidExpr;
                        }
                    }
                }
                else
                {
                    return noValidExpr;
                }
            }
            else
            {
                return noValidExpr;
            }
        }
        else
        {
            return noValidExpr;
        }

        return toXML;
    }

    /**
     * Text shorter than the prefix or not starting with it leaves every field unchanged.
     */
    public void xmlToURIExpression(String xml)
    {
        if(xml.length()>=uriExprStart.length())
        {
            if(uriExprStart.equals(xml.substring(0, uriExprStart.length()))) {
                ArrayList<String> uriExprLevels = new ArrayList<String>();

                // Split the remainder at each "/" into its levels
                boolean bLevelsFound = false;
                int startPos = uriExprStart.length();
                // Each pass takes the text up to the next slash; when none is left, the rest of
                // the string becomes the last level. For example, URI_EXPR/IO/Get/x yields IO,
                // Get, x. A value containing a slash is split further, and only its first part is
                // kept.
                while (!bLevelsFound) {
                    int posSep = xml.indexOf("/", startPos);
                    if (posSep == -1) {
                        bLevelsFound = true;
                        posSep = xml.length();
                    }

                    uriExprLevels.add(xml.substring(startPos, posSep));
                    startPos = posSep + 1;
                }

                // An unknown name makes valueOf throw IllegalArgumentException, and fewer than
                // three levels throws IndexOutOfBoundsException; fields assigned before the
                // failure keep their new values.
                objectType = ObjectTypes.valueOf(uriExprLevels.get(0));
                actionType = ActionTypes.valueOf(uriExprLevels.get(1));
                object = getObjectForObjectNameAndType(uriExprLevels.get(2), objectType);

                // Without a fourth level, the previous value is kept, not cleared.
                if (uriExprLevels.size() > 3) {
                    value = uriExprLevels.get(3);
                }
            }
        }
    }
}
