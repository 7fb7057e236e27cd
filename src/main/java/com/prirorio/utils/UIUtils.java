/*
 * Static helpers for a grid and view toolkit. They format dates and currency, and show popup
 * dialogs that are tracked by their content view so they can be dismissed later. Most of the code
 * reads and writes named properties on arbitrary objects through Maps, public fields or get/set
 * methods. It caches those lookups in static HashMaps keyed by class, which persist for the life
 * of the process and are shared by every caller. List aggregates and sorting read values through
 * those property helpers, and the remaining members cover list slicing, view hierarchy work,
 * resource id lookup and a tagged persistence string format.
 */
package com.prirorio.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.text.ClipboardManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.Window;
import android.widget.AbsoluteLayout;
import android.widget.Toast;

import com.prirorio.controls.PopupDialog;
import com.prirorio.controls.core.Function;
import com.prirorio.controls.core.IExtendedView;
import com.prirorio.controls.core.ReflectionException;
import com.prirorio.grids.filters.FilterExpression;
import com.prirorio.nestedtreedatagrid.cells.FlexDataGridCell;
import com.prirorio.nestedtreedatagrid.valueobjects.NameValue;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Currency;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;

public class UIUtils {

    /**
     * Each content view passed to the full addPopUp is put here with its dialog, which is how
     * removePopup finds the dialog from the view alone.
     */
    static Map<View, PopupDialog> popupDialogs = new HashMap<View, PopupDialog>();

    /**
     * A null date gives an empty string, and a null or empty pattern falls back to the default
     * pattern. Both patterns are formatted in the device's default locale.
     */
    public static String formatDate(Date value, String formatter){
        if (value == null) return "";

        // The default formatter is built first and replaced only when a non-empty pattern is
        // supplied.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        if (formatter != null && formatter.length() > 0) sdf = new SimpleDateFormat(formatter, Locale.getDefault());

        return sdf.format(value);

    }

    /**
     * Starts from the default locale's currency format. A non-empty currencyFormat is treated as
     * an ISO 4217 code, and Currency.getInstance throws IllegalArgumentException for a code it
     * does not recognise.
     */
    public static String formatCurrency(float value, String currencyFormat) {
        NumberFormat numberFormat = NumberFormat.getCurrencyInstance();
        if (currencyFormat != null && currencyFormat.length() > 0) {

            Currency currency = Currency.getInstance(currencyFormat);
            numberFormat.setCurrency(currency);
        }
        // Caps output at two fraction digits, so 3.14159 with code "USD" prints as 3.14 with the
        // locale's symbol and placement for that currency.
        numberFormat.setMaximumFractionDigits(2);


        return numberFormat.format(value);
    }

    /**
     * Does nothing.
     * @deprecated
     */
    @Deprecated
    public static void addPopUp(View childView, View callingView, Boolean modal) {

    }

    /**
     * This method shows the view in a popup dialog.
     */
    public static void addPopUp(View childView, Context context,boolean cancelable){
        // Shows the view with no title, the popup animation, and forceInCurrentContext set to
        // true.
        addPopUp(childView,context,cancelable,false,"",true,true);
    }

    /**
     * This method shows the view in a popup dialog.
     */
    public static void addPopUp(View childView, Context context,boolean cancelable,boolean hasTitle,String title,boolean animate,boolean forceInCurrentContext){
        // A null view returns before any dialog is created or recorded, so removePopup has nothing
        // to find for it.
        if(childView==null)return;

        PopupDialog dialog=new PopupDialog(context);

        // Android requires window features to be requested before setContentView, which is why the
        // title choice comes before the content is attached.
        if(hasTitle)dialog.setTitle(title);
        else dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(childView);

        // The cancelable flag governs only dismissal by a touch outside the dialog window.
        dialog.setCanceledOnTouchOutside(cancelable);
        // The animation style is looked up by name through getResId, so it is cached in resIds. If
        // no style with that name exists, getIdentifier yields 0.
        if(animate)dialog.getWindow().getAttributes().windowAnimations = getResId("style","PopupAnimation",context);

        // The dialog is registered before show. A second popup for the same view replaces the
        // earlier map entry.
        popupDialogs.put(childView, dialog);
        dialog.setOnDismissListener(new PopupDismissListener());

        if(forceInCurrentContext)
        {
            int sdkVersion = Build.VERSION.SDK_INT;
        }
        dialog.show();




    }

    /**
     * This method dismisses the popup dialog shown for the view.
     * @param view
     */
    public static void removePopup(View view){
        // A view that was never shown through addPopUp has no entry, and the call does nothing.
        PopupDialog popup=popupDialogs.get(view);
        if(popup!=null)popup.dismiss();
    }

    /**
     * A null value is never treated as primitive. Otherwise the result depends on the exact
     * runtime class, so a subclass of Date does not match.
     */
    public static Boolean isPrimitive(Object value){
        return (value == null) ? false : isWrapperType(value.getClass());
    }

    /**
     * Exact classes treated as scalar values by isPrimitive. Besides the eight boxed types, this
     * set includes Date and Function.
     */
    private static final Set<Class<?>> wrapperTypes = new HashSet<Class<?>>();
    static
    {
        wrapperTypes.add(Boolean.class);
        wrapperTypes.add(Character.class);
        wrapperTypes.add(Byte.class);
        wrapperTypes.add(Short.class);
        wrapperTypes.add(Integer.class);
        wrapperTypes.add(Long.class);
        wrapperTypes.add(Float.class);
        wrapperTypes.add(Double.class);
        wrapperTypes.add(Date.class);
        wrapperTypes.add(Function.class);
    }
    public static Boolean isWrapperType(Class<?> clazz)
    {
        return wrapperTypes.contains(clazz);
    }


    public static Object resolveExpression(Object item, String fieldName) {
        return resolveExpression(item, fieldName, false);
    }

    /**
     * Resolves a plain name or a dotted path against item. For example, "customer.address.city"
     * reads customer, then address, then city, each through getPropertyValue. When isArray is
     * true, a missing property yields Integer.MIN_VALUE instead of null, so callers can tell it
     * apart from a property whose value is null.
     */
    public static Object resolveExpression(Object item, String fieldName, Boolean isArray) {
        if(fieldName==null || fieldName.equals("") || item==null)return item;
        // Names without '.' or '[' take the single-lookup path. A name containing '[' still goes
        // through the split below, and since a bracket is not parsed as an index, a segment such
        // as items[0] is looked up as a property with that exact name.
        if(fieldName.indexOf(".")==-1 && fieldName.indexOf("[")==-1){
            if(UIUtils.hasOwnProperty(item, fieldName))
                return UIUtils.getPropertyValue(item, fieldName);
            else {
                if (isArray) return Integer.MIN_VALUE;
                else return null;
            }
        }
        int currentIndex = 0;
        // The regex split needs the escaped dot because a bare "." would match every character.
        String[] split = fieldName.split("\\.");
        for (String name : split){
            currentIndex++;
            // Once a segment yields null, later segments are skipped and null is returned, so
            // a.b.c with a null b gives null rather than an exception.
            if (item != null && currentIndex <= split.length){

                if(UIUtils.hasOwnProperty(item, name))

                    item = UIUtils.getPropertyValue(item, name);
                else {
                    if (isArray) return Integer.MIN_VALUE;
                    else return null;
                }
            }
        }
        return item;
    }
    /**
     * Returns the sum divided by the list size. A null or empty list gives 0, which avoids a
     * division by zero.
     */
    public static float average(List<?>list,String property){
        if(list==null)return 0;
        if (getLength(list) > 0)return sum(list,property)/getLength(list);
        return 0;
    }
    /**
     * Only Lists have a length here. Null counts as 0, and any other object gives -1.
     */
    public static int getLength(Object o){
        if(o==null)return 0;
        if(o instanceof List)return ((List)o).size();
        return -1;
    }
    /**
     * Each element's value is resolved, converted to a string and parsed as a float. Nulls are
     * skipped, and non-numeric text throws NumberFormatException. For example, prices 1.5, null
     * and "2" sum to 3.5.
     */
    public static float sum(List<?> list, String sumField) {
        Float sum = 0f;
        for (Object val : list) {
            Object raw = val;
            raw = resolveExpression(val, sumField);
            if (raw != null) {
                Float _float = Float.parseFloat(raw.toString());
                // Float.equals compares bit patterns, so unlike == it does match NaN, which keeps
                // NaN values out of the sum.
                if (_float != null && !_float.equals(Float.NaN) ) {
                    sum += _float;
                }
            }
        }
        return sum;
    }

    /**
     * Returns Float.MAX_VALUE for an empty list or when every converted value is null. Unlike max,
     * this method passes dataType to FilterExpression.convert unchanged, even when it is null.
     */
    public static Object min(List<?> list, String fieldName, String dataType) {
        Float min = Float.MAX_VALUE;
        for (Object val : list) {
            Object raw = val;
            raw = resolveExpression(val, fieldName);

            raw = FilterExpression.convert(dataType, raw);
            if (raw == null) continue;
            Float _float = Float.parseFloat(raw.toString());
            if (_float != null && _float < min) {
                min = _float;
            }
        }
        return min;
    }

    public static Float max(List<?> list, String fieldName, String dataType) {
        // The seed is -Float.MAX_VALUE because Float.MIN_VALUE is the smallest positive float and
        // would lose to any negative value. An empty list returns this seed.
        Float max =-Float.MAX_VALUE;
        if(dataType==null)dataType="auto";
        for (Object val : list) {
            Object raw = val;
            raw = resolveExpression(val, fieldName);
            raw = FilterExpression.convert(dataType, raw);
            if (raw == null) continue;
            Float _float = Float.parseFloat(raw.toString());
            if (_float != null && _float > max) {
                max = _float;
            }
        }
        return max;
    }
    /**
     * Uses the older android.text.ClipboardManager. setText replaces whatever plain text the
     * clipboard held.
     */
    public static void pasteToClipBoard(String value, Context ctx) {
        ClipboardManager manager=(ClipboardManager)ctx.getSystemService(Context.CLIPBOARD_SERVICE);
        manager.setText(value);
    }

    /**
     * Returns the first element that matches id, or null. A String element matches on exact
     * equality with id. Any other element matches when its fieldName property, converted with
     * emptyIfNull, equals id ignoring case. A null element throws NullPointerException inside
     * hasOwnProperty.
     */
    public static Object doesArrayContainValue(List<?> list, String fieldName, String id) {
        Object returnValue = null;
        for (Object val : list) {
            returnValue = val;


            //if an array of string, then have to do it this way.
            if (val instanceof  String)
            {
                if (returnValue.equals(id)) return val;
            }
            // Both sides pass through emptyIfNull and are lower-cased in the default locale. So id
            // "ABC" matches a value of "abc", and a null id matches a null or empty property.
            if (hasOwnProperty(val, fieldName) && emptyIfNull(id).toLowerCase(Locale.getDefault()).equals(emptyIfNull(getPropertyValue(val, fieldName)).toLowerCase(Locale.getDefault()))) {


                return val;
            }
        }
        return null;
    }

    /**
     * val must be non-null because its text is read first. Text starting with '#', or with a quote
     * followed by '#', is always parsed as a colour int, whatever class1 asks for. Other values
     * are parsed from their string form according to class1, and unsupported target types throw
     * ReflectionException.
     */
    public static Object convertTo(Object val, Class<?> class1) {
        String trimmed = val.toString().trim();
        // Removes every double quote so that "\"#ff0000\"" becomes "#ff0000" before the colour
        // test.
        if (trimmed.startsWith("\"#")) {
            val=trimmed=trimmed.replace("\"", "");
        }
        if (val != null && trimmed.startsWith("#")) {
            return Color.parseColor(trimmed);
        } else if (class1.equals(String.class))
            return val.toString();
        else if (class1.equals(Integer.class) || class1.equals(int.class)) {
            // Drops a ".0" suffix so that numbers which went through float text still parse, for
            // example "12.0" becomes 12. Other fractions such as "12.5" throw
            // NumberFormatException.
            if (val.toString().endsWith(".0"))
                return Integer.parseInt(val.toString().replace(".0", ""));
            else return Integer.parseInt(val.toString());
        } else if (class1.equals(Float.class) || class1.equals(float.class))
            return Float.parseFloat(val.toString());
        else if (class1.equals(Double.class) || class1.equals(double.class))
            return Double.parseDouble(val.toString());
        else if (class1.equals(Long.class) || class1.equals(long.class))
            return Long.parseLong(val.toString());
        else if (class1.equals(Boolean.class) || class1.equals(boolean.class))
            return Boolean.parseBoolean(val.toString());
        else if (class1.equals(Number.class))
            return Float.parseFloat(val.toString()) ;
        else if (class1.equals((new Integer[0]).getClass()))
        {
            // An Integer[] target accepts either bracketed text or a List. Each member becomes a
            // colour int when it starts with '#' and is otherwise parsed as a decimal int.
            List<Integer> colors = new ArrayList<Integer>();
            //uh oh... this could be an array of strings if they put in a string and we expect colors
            //so check if the member of the values string is a # if so then make an int out of it...
            if (val instanceof String)
            {
                // For example, "[\"#ff0000\",\"#00ff00\"]" loses its brackets and is split on
                // commas. Each piece then loses its quotes and is parsed by Color.parseColor.
                // Because pieces are not trimmed, a space after a comma reaches parseInt as is.
                for (String temp : (val.toString()).replace("[", "").replace("]", "").split(",")) {

                    if (temp.toString().startsWith("\"#"))
                        temp = temp.toString().replace("\"", "");


                    if (temp.toString().startsWith("#")) {
                        colors.add(Color.parseColor((String)temp.toString()));
                    } else
                        colors.add(Integer.parseInt(temp.toString()));

                }
            }
            else
            {
                // Any non-String value reaching this branch is cast to a List of objects.
                for ( Object temp :(List<Object>) val) {

                    if (temp.toString().startsWith("\"#"))
                        temp = temp.toString().replace("\"", "");

                    if (temp.toString().startsWith("#")) {
                        colors.add(Color.parseColor(temp.toString()));
                    } else
                        colors.add(Integer.parseInt(temp.toString()));

                }
            }
            // The result is an Integer[] so callers can assign it to a field of that exact array
            // type.
            return colors.toArray(new Integer[0]);


        }
        throw new ReflectionException("Could not convert " + val + " to " + class1.getName(), null);
    }
    /**
     * Maps each class to its property names and their resolved types. Types come from fields or
     * getters and are filled in lazily by getPropertyType.
     */
    private static Map<Class<?>, Map<String, Class<?>>> propertyTypeCache = new HashMap<Class<?>, Map<String, Class<?>>>();
    /**
     * A public field's type is returned first. Otherwise the return type of a public no-argument
     * get method with the capitalised name is used, so "price" uses getPrice. Found types are
     * cached per class, and if neither exists a ReflectionException is thrown.
     */
    public static Class<?> getPropertyType(Object item, String fieldName) {
        if (!propertyTypeCache.containsKey(item.getClass())) propertyTypeCache.put(item.getClass(), new HashMap<String, Class<?>>());
        Class<?> foundItem = null;
        if (propertyTypeCache.get(item.getClass()).containsKey(fieldName)) {
            foundItem = propertyTypeCache.get(item.getClass()).get(fieldName);
            return foundItem;
        }
        try {
            Field field = findField(item, (Object) fieldName);
            Class<?> ret = field.getType();
            propertyTypeCache.get(item.getClass()).put(fieldName, ret);
            return ret;
        } catch (NoSuchFieldException e) {
            try {
                Class<?> ret = item.getClass().getMethod("get" + fieldName.substring(0, 1).toUpperCase(Locale.getDefault()) + fieldName.substring(1)).getReturnType();
                propertyTypeCache.get(item.getClass()).put(fieldName, ret);
                return ret;
            } catch (NoSuchMethodException e1) {
                throw new ReflectionException("NoSuchMethodException." + fieldName, e1);
            }
        }
    }

    /**
     * Per class, every public method (including inherited ones) grouped by name, so all overloads
     * of a name share one list.
     */
    private static Map<Class<?>, Map<String, List<Method>>> methodCache = new HashMap<Class<?>, Map<String, List<Method>>>();
    /**
     * Per class, every public field (including inherited ones) by name. findField, getFields and
     * the getters and setters all fill and read this cache.
     */
    private static Map<Class<?>, Map<String, Field>> fieldCache = new HashMap<Class<?>, Map<String, Field>>();

    /**
     * Builds the class's field map on first use. A missing name throws NoSuchFieldException, which
     * callers catch to fall back to get or set methods.
     */
    private static Field findField(Object item, Object key) throws NoSuchFieldException {
        if (!fieldCache.containsKey(item.getClass())) {
            Field[] ret = item.getClass().getFields();
            HashMap<String, Field> classMethods = new HashMap<String, Field>();
            for (Field member : ret) {
                classMethods.put(member.getName(), member);
            }
            fieldCache.put(item.getClass(), classMethods);
        }
        if (!fieldCache.get(item.getClass()).containsKey(key))
            throw new NoSuchFieldException(key.toString() + "Does not exist");
        return fieldCache.get(item.getClass()).get(key);
    }

    /**
     * Returns the cached map itself rather than a copy, so callers should treat it as read-only or
     * they will change what every later lookup sees.
     */
    public static Map<String, Field> getFields(Object item) {
        if (!fieldCache.containsKey(item.getClass())) {
            Field[] ret = item.getClass().getFields();
            HashMap<String, Field> classMethods = new HashMap<String, Field>();
            for (Field member : ret) {
                classMethods.put(member.getName(), member);
            }
            fieldCache.put(item.getClass(), classMethods);
        }

        return fieldCache.get(item.getClass());
    }

    /**
     * Keys on item.getClass(), so passing a Class object returns the methods of Class itself.
     * findMethods behaves differently and inspects the given class.
     */
    public static Map<String, List<Method>> getMethods(Object item) {
        if (!methodCache.containsKey(item.getClass())) {
            Method[] ret = item.getClass().getMethods();
            HashMap<String, List<Method>> classMethods = new HashMap<String, List<Method>>();
            for (Method member : ret) {
                if (!classMethods.containsKey(member.getName()))classMethods.put(member.getName(), new ArrayList<Method>());
                classMethods.get(member.getName()).add(member);
            }
            methodCache.put(item.getClass(), classMethods);
        }

        return methodCache.get(item.getClass());
    }


    /**
     * Accepts either an instance or a Class. Returns null, not an empty list, when no public
     * method has that name.
     */
    private static List<Method> findMethods(Object item, String key) {
        Class<?> type = item instanceof Class ? (Class<?>) item : item.getClass();
        if (!methodCache.containsKey(type)) {
            Method[] ret = type.getMethods();
            HashMap<String, List<Method>> classMethods = new HashMap<String, List<Method>>();
            for (Method member : ret) {
                if (!classMethods.containsKey(member.getName()))classMethods.put(member.getName(), new ArrayList<Method>());
                classMethods.get(member.getName()).add(member);
            }
            methodCache.put(type, classMethods);
        }
        if (!methodCache.get(type).containsKey(key))
            return null;
        return methodCache.get(type).get(key);
    }
    /**
     * Sets the value without type conversion for setters.
     */
    public static void setPropertyValue(Object item, Object key, Object value) {
        setPropertyValue(item, key, value, false);
    }
    /**
     * Cache key is the canonical class name joined with the key text, for example "com.x.Row" plus
     * "name". Each value is the Field or Method that last succeeded.
     */
    private static Map<String, Object> setterCache = new HashMap<String, Object>();
    /**
     * Non-null JSONArray values are turned into an Object[] first. Maps take the value under key
     * directly. Otherwise a cached Field or Method is reused, or else a public field is tried
     * before the first setter named set plus the capitalised key. When neither exists, the call
     * returns without any effect.
     */
    public static void setPropertyValue(Object item, Object key, Object value,
                                        Boolean convert) {
        if (item == null)
            return;
        // maps and fields receive the converted JSON array, setters the original value
        Object convertedValue = value;
        // An empty JSONArray fails on get(0), and that failure surfaces as a ReflectionException.
        if(  value instanceof JSONArray){
            JSONArray obj=(JSONArray)value;
            try {
                // The first element decides the element type for the whole array. ["a","b"]
                // becomes {"a","b"}, while [1,2] goes through getInt, which fails for non-numeric
                // members.
                if(obj.get(0) instanceof String){
                    List<Object> values=new ArrayList<Object>();
                    for(int i=0; i<obj.length(); i++){
                        values.add( obj.getString(i));
                    }
                    convertedValue=values.toArray();
                }
                else{
                    List<Object> values=new ArrayList<Object>();
                    for(int i=0; i<obj.length(); i++){
                        values.add( obj.getInt(i));
                    }
                    convertedValue=values.toArray();

                }
            } catch (JSONException e) {
                throw new ReflectionException("JSONException",e);
            }


        }


        // Maps are handled before any reflection, so their keys need not be Strings.
        if(item instanceof Map){
            ((Map)item).put(key, convertedValue);
            return;
        }

        String classType = item.getClass().getCanonicalName()
                + key.toString();
        // A cached Field receives the converted array value, while a cached Method goes through
        // invokeSetter with the original value and the convert flag.
        if (setterCache.containsKey(classType)) {
            Object method = setterCache.get(classType);
            if (method instanceof Field) {
                try {
                    ((Field) method).set(item, convertedValue);
                } catch (IllegalAccessException e) {
                    throw new ReflectionException("IllegalAccessException.", e);
                } catch (IllegalArgumentException e) {
                    throw new ReflectionException("IllegalArgumentException.", e);
                }
            } else {
                invokeSetter(item, value, (Method) method, convert);
            }
        } else {
            try {

                // The member is cached only after a successful set, so a set that throws is
                // resolved again on the next call.
                Field field = findField(item, key);
                try {
                    field.set(item, (Object) convertedValue);
                    setterCache.put(classType, field);
                } catch (IllegalAccessException e) {
                    throw new ReflectionException("IllegalAccessException.", e);
                } catch (IllegalArgumentException e) {
                    throw new ReflectionException("IllegalArgumentException.", e);
                }

            } catch (NoSuchFieldException err) {
                // The key is cast to String here, so a non-String key that matches no field throws
                // ClassCastException.
                List<Method> methods = findMethods(item, "set"
                        + ((String) key).substring(0, 1).toUpperCase(Locale.getDefault())
                        + ((String) key).substring(1));
                if (methods == null)
                    return;
                int count = 0;
                // Only the first method in the list is invoked. When a setter is overloaded, the
                // choice follows the order returned by getMethods.
                if (count < methods.size()) {
                    Method method = (Method) methods.get(count);
                    invokeSetter(item, value, method, convert);
                    setterCache.put(classType, method);
                    return;
                }
            }
        }
    }

    /**
     * Uses only the setter path, with no field or Map handling, and ignores every exception
     * thrown, including conversion and invocation failures.
     */
    public static void trySetters(Object item, String fieldName, Object value, Boolean convert) {
        try{
            List<Method> methods = findMethods(item, "set" + fieldName.substring(0, 1).toUpperCase(Locale.getDefault()) + fieldName.substring(1) );
            if (methods == null) return;
            int count = 0;
            if (count < methods.size()) {
                Method method = (Method) methods.get(count);
                invokeSetter(item, value, method, convert);
                // The method is cached under the bare field name, not under the class-qualified
                // key that setPropertyValue reads.
                setterCache.put(fieldName, method);
                return;
            }
        }catch(Exception e){
            //just ignore error
        }
    }
    /**
     * Returns the value actually passed, after any conversion. A null value returns null without
     * calling the setter, so null can never be set through this path.
     */
    private static Object invokeSetter(Object item, Object value, Method method, Boolean convert){
        if(value==null)return null;
        if (convert) {
            Class<?> srcType = value.getClass();
            Class<?> targetType = method.getParameterTypes()[0];
            // Conversion is skipped when the value already fits the parameter, or is one of the
            // boxed Integer, Float or Boolean types for the matching primitive. For example, "42"
            // for setWidth(int) goes through convertTo and becomes 42, and a Double for a double
            // parameter is also reparsed.
            if (!targetType.isAssignableFrom(srcType) &&
                    !(srcType.equals(Integer.class) && targetType.equals(int.class)) &&
                    !(srcType.equals(Float.class) && targetType.equals(float.class)) &&
                    !(srcType.equals(Boolean.class) && targetType.equals(boolean.class))
                    ) {
                value = UIUtils.convertTo(value, targetType);
            }
        }

        try {

            method.invoke(item, ((Object) value));
            return value;
        } catch (IllegalAccessException e) {
            throw new ReflectionException("IllegalAccessException.", e);
        } catch (IllegalArgumentException e) {
            throw new ReflectionException("IllegalArgumentException.", e);
        } catch (InvocationTargetException e) {
            throw new ReflectionException("InvocationTargetException.", e);
        }
    }

    /**
     * Builds a HashMap from alternating key and value arguments, so ("a",1,"b",2) gives {a=1,
     * b=2}. An odd argument count throws ArrayIndexOutOfBoundsException on the final read.
     */
    public static Object toDictionary(Object... key) {
        Map<Object, Object> ret = new HashMap<Object, Object>();
        int count = 0;
        while (count < key.length) {
            // Java evaluates arguments from left to right, so the first increment reads the key
            // and the second reads the value.
            ret.put(key[count++], key[count++]);
        }
        return ret;
    }

    /**
     * Invokes the first public method with the given name on item, passing any arguments. A null
     * item gives null. Reflection failures are wrapped in ReflectionException, and an unknown name
     * throws a RuntimeException listing every public method name on the class.
     */
    public static Object executeMethod(Object item, String key,
                                       Object... pararms) {
        if(item==null)return null;
        try {
            List<Method> methods = findMethods(item, key);
            if (methods == null) {
                String err = "Method "+ key + " does not exist on " + item.getClass().getName() + "Here is a list of methods found:\n";
                Method[] foundMethods = (item.getClass()).getMethods();
                for (Method foundMethod : foundMethods)
                {
                    err += foundMethod.getName()+"\n";
                }
                throw new RuntimeException("NoSuchMethodException." + err);
            }
            // Because the cached list is grouped by name, its first entry is always the one
            // invoked, whatever its parameter count. Arguments that do not fit surface as a
            // wrapped IllegalArgumentException.
            for (Method method : methods) {

                if (method.getName().equals(key))
                {
                    if (pararms.length > 0) {
                        return  method.invoke(item, pararms);
                    } else
                        return  method.invoke(item);
                }

            }
            throw new RuntimeException("NoSuchMethodException." + key);

        } catch (IllegalAccessException e) {
            throw new ReflectionException("IllegalAccessException.", e);
        } catch (IllegalArgumentException e) {
            throw new ReflectionException("IllegalArgumentException.", e);
        } catch (InvocationTargetException e) {
            throw new ReflectionException("InvocationTargetException.", e);
        }
    }

    /**
     * Keyed by the binary class name plus the key, holding the Field or Method last used to read
     * that property.
     */
    private static Map<String, Object> getterCache = new HashMap<String, Object>();
    /**
     * A null item returns null and a Map returns get(key). Otherwise a cached accessor is reused,
     * or a public field is tried before a get method with the capitalised key. When neither
     * exists, null is returned and nothing is cached, so the lookup repeats on every call.
     */
    public static Object getPropertyValue(Object item, Object key) {
        if(item==null)return null;
        if(item instanceof Map){

            return ((Map)item).get(key);
        }
        String classType = item.getClass().getName()
                + key;
        if (getterCache.containsKey(classType)) {
            Object method = getterCache.get(classType);
            if (method instanceof Field)
                try {
                    return ((Field) method).get(item);
                } catch (IllegalAccessException e) {
                    throw new ReflectionException("IllegalAccessException.", e);
                } catch (IllegalArgumentException e) {
                    throw new ReflectionException("IllegalArgumentException.", e);
                }
            else
                try {
                    return ((Method) method).invoke(item);
                } catch (IllegalAccessException e) {
                    throw new ReflectionException("IllegalAccessException.", e);
                } catch (IllegalArgumentException e) {
                    throw new ReflectionException("IllegalArgumentException.", e);
                } catch (InvocationTargetException e) {
                    throw new ReflectionException("InvocationTargetException.", e);
                }
        } else {
            // The key is cast to String for the field and getter lookups, so non-String keys only
            // work with Maps or existing cache entries.
            try {
                try {
                    Field field = findField(item, (String) key);
                    Object ret = field.get(item);
                    getterCache.put(classType, field);
                    return ret;
                } catch (IllegalAccessException e) {
                    throw new ReflectionException("IllegalAccessException.", e);
                } catch (IllegalArgumentException e) {
                    throw new ReflectionException("IllegalArgumentException.", e);
                }

            } catch (NoSuchFieldException err) {
                try {
                    List<Method> methods = findMethods(item, "get"
                            + ((String) key).substring(0, 1).toUpperCase(Locale.getDefault())
                            + ((String) key).substring(1));
                    if (methods == null)
                        return null;
                    Method method = (Method) methods.get(0);
                    // Prefers the last overload with no parameters. If none takes zero parameters,
                    // the first one is invoked without arguments, and the resulting
                    // IllegalArgumentException is wrapped.
                    for (Method m : methods) if (m.getParameterTypes().length == 0) method = m;
                    Object ret = method.invoke(item);
                    getterCache.put(classType, method);
                    return ret;
                } catch (IllegalAccessException e) {
                    throw new ReflectionException("IllegalAccessException.", e);
                } catch (IllegalArgumentException e) {
                    throw new ReflectionException("IllegalArgumentException.", e);
                } catch (InvocationTargetException e) {
                    throw new ReflectionException("InvocationTargetException.", e);
                }
            }
        }
    }

    /**
     * Stores both positive and negative answers, keyed by class name, property name and "y" for
     * setter checks or "n" for getter checks.
     */
    private static Map<String, Boolean> hasPropertyCache = new HashMap<String, Boolean>();

    public static Boolean hasOwnProperty(Object foo, String a) {
        return hasOwnProperty(foo, a, false);
    }

    /**
     * Maps answer with containsKey. Otherwise a public field counts first, then a set or get
     * method depending on isSet. foo must be non-null, because its class is read immediately.
     */
    public static Boolean hasOwnProperty(Object foo, String a, Boolean isSet) {
        if(foo instanceof Map) return ((Map)foo).containsKey(a);
        String classType = foo.getClass().getName() + a + ((isSet) ? "y" : "n");
        if (hasPropertyCache.containsKey(classType))
            return hasPropertyCache.get(classType);
        try {
            Field field = findField(foo, (Object) a);
            if (field != null) {
                hasPropertyCache.put(classType, true);
                return true;
            }
        } catch (NoSuchFieldException e) {
            // This fallback runs only when there is no public field, so a field always satisfies
            // both getter and setter checks.
            List<Method> methods = findMethods(foo, (isSet ? "set" : "get")
                    + a.substring(0, 1).toUpperCase(Locale.getDefault()) + a.substring(1));
            if (methods != null && methods.size() > 0) {
                hasPropertyCache.put(classType, true);
                return true;
            }
            hasPropertyCache.put(classType, false);
            return false;
        }
        hasPropertyCache.put(classType, false);
        return false;
    }
    /**
     * Returns the first element whose fieldName property equals id, or null if there is none. id
     * must be non-null once any element has a non-null value, since equals is called on it.
     */
    public static Object doesArrayContainObjectValue(List<?> list, String fieldName, Object id) {
        Object returnValue = null;
        for (Object val : list) {
            returnValue = val;
            Object value = UIUtils.getPropertyValue(val, fieldName);
            if (value != null && id.equals(value)) {
                return val;
            }
        }
        return null;
    }

    /**
     * Two nulls are equal and a null and a list are not. Otherwise the lists must match in size
     * and, position by position, with nulls matching only nulls. For example, [1,null] equals
     * [1,null] but not [null,1].
     */
    public static Boolean areArraysEqual(List<?> list1, List<?> list2) {
        if (list1 == null && list2 == null) return true;
        if (list1 == null && list2 != null) return false;
        if (list1 != null && list2 == null) return false;
        if (list1.size() != list2.size()) return false;
        for (int i = 0; i < list1.size(); i++) {
            Object obj1 = list1.get(i);
            Object obj2 = list2.get(i);

            if (obj1 == null || obj2 == null) {
                if (obj1 == null && obj2 != null || obj1 != null && obj2 == null) return false;
            } else if (!obj1.equals(obj2)) {
                return false;
            }
        }
        return true;
    }
    /**
     * Null elements are skipped, so the result can be shorter than the input. Elements whose path
     * resolves to null still add a null entry.
     */
    public static ArrayList<Object> extractPropertyValues(List<?> filteredList, String _sortField) {

        ArrayList<Object> filteredList2 = new ArrayList<Object>();
        for (Object o : filteredList) {
            if (o == null) continue;
            Object value = resolveExpression(o, _sortField);

            filteredList2.add(value);
        }

        return filteredList2;
    }

    public static String toString(Object o) {
        return o != null ? o.toString() : "";
    }

    /**
     * Null entries become empty strings, so the result keeps the same length and positions as the
     * input.
     */
    public static List<String> toStringList(List<Object> columnValues) {
        List<String> ret = new ArrayList<String>();
        for (Object val : columnValues) {
            if (val != null) ret.add(val.toString());
            else ret.add("");
        }
        return ret;
    }

    public static Boolean nullOrEmpty(String str) {
        return (str == null || str.length() == 0);

    }
    public static String emptyIfNull(Object o){
        if (o == null)
            return "";
        return o.toString();
    }

    /**
     * An empty array gives an empty string. ({"a","b"}, ",") gives "a,b", and a null element
     * appears as "null" through string concatenation.
     */
    public static String join(String[] values, String delimiter) {
        String ret = "";
        Boolean isFirst = true;
        for (String s : values) {
            if (isFirst) {
                ret += s;
                isFirst = false;
            } else {
                ret += delimiter + s;
            }
        }
        return ret;
    }
    /**
     * Lists the readable property names, each passed as both arguments to NameValue. Map keys are
     * used for Maps. For other objects, every public field name is listed, followed by every
     * public method name starting with "get", including inherited ones such as getClass.
     */
    public static List<NameValue> getClassInfo(Object item,String[] filters) {
        List<NameValue> resultList=new ArrayList<NameValue>();
        if(item instanceof Map){
            for(Object key: ((Map)item).keySet()){
                resultList.add(new NameValue(key.toString(), key.toString()));
            }
            return resultList;
        }
        Field[] fields = item.getClass().getFields();
        for(Field f :fields){
            resultList.add(new NameValue(f.getName(), f.getName()));
        }
        Method[] methods = item.getClass().getMethods();

        for(Method m :methods){
            if(m.getName().startsWith("get"))
                resultList.add(new NameValue(m.getName(), m.getName()));
        }
        return resultList;
    }

    public static void showError(String depAsmReport) {
    }

    /**
     * parent must implement IExtendedView, otherwise the cast throws ClassCastException.
     */
    public static void removeChild(ViewManager parent, View child){
        ((IExtendedView)parent).removeChild(child);
    }
    public static void addChild(ViewManager parent, View child){
        ((IExtendedView)parent).addChild(child);
    }
    public static void removeAllChildren(ViewGroup parent){
        parent.removeAllViews();
    }
    /**
     * Removes howMany elements starting at index and returns them in their original order. A null
     * howMany means everything to the end. For example, [a,b,c,d] with (1,2) returns [b,c] and
     * leaves [a,d]. A zero or negative count removes nothing.
     */
    public static List splice(List list,int index, Integer howMany)
    {
        List returnValue = new ArrayList();
        if (howMany == null) {
            howMany = list.size() - index;
        }
        if (howMany > 0)
        {
            // A range running past the end throws IndexOutOfBoundsException here, before anything
            // has been removed.
            for (int i = index; i < index + howMany; i++)
            {
                returnValue.add(list.get(i));
            }

            // Items are removed by position, one at a time from index.
            for (Object toRemove : returnValue)
                list.remove(index);
        }
        return returnValue;
    }

    /**
     * Removes first, then inserts at the same index. For example, [a,b,c,d] with (1,2,[x]) leaves
     * [a,x,d] and returns [b,c].
     */
    public static List splice(List list,int index, Integer howMany, List insert)
    {
        List returnValue = splice(list, index, howMany);
        list.addAll(index, insert);
        return returnValue;

    }
    /**
     * Copies positions from begin up to but not including end into a new list. Both bounds must be
     * non-null and within range.
     */
    public static List slice(List list,Integer begin, Integer end)
    {
    	List list2=new ArrayList();
    	for(int i=begin;i<end;i++){
    		list2.add(list.get(i));
    	}
        return list2;
    }
    /**
     * Returns a new list in reverse order and leaves the original untouched.
     */
    public static List reverse(List list)
    {
    	List list2=new ArrayList();
    	for(int i=list.size()-1;i>=0;i--){
    		list2.add(list.get(i));
    	}
        return list2;
    }
    /**
     * Sorts the list in place by one property. Nulls come first, then Dates compare
     * chronologically and Strings lexicographically with case significant. Anything else is
     * compared by parsing its text as a float. So the strings "10" and "2" sort "10" first, while
     * Integers 10 and 2 sort 2 first.
     */
    public static void sortArray(List<?> dg, final String specifiedSortField) {
        Collections.sort(dg,new Comparator<Object>(){
            @Override
            public int compare(Object a, Object b) {
                Object fieldA = UIUtils.getPropertyValue(a, specifiedSortField);
                Object fieldB = UIUtils.getPropertyValue(b, specifiedSortField);

                if (fieldA == null &&  fieldB == null) return 0;
                else if (fieldA == null && fieldB != null) return -1;
                else if (fieldB == null &&  fieldA != null) return 1;
                
                if (fieldA.equals(fieldB)) return 0;

                // The type of the first value picks the comparison, so a Date or String compared
                // with a value of another type throws ClassCastException.
                if (fieldA instanceof Date) {
                    return ((Date) fieldA).compareTo((Date) fieldB);
                } else if (fieldA instanceof String) {
                        return ((String) fieldA).compareTo((String) fieldB);
                } else {
                    Float aFloat = Float.parseFloat(fieldA.toString());
                    Float bFloat = Float.parseFloat(fieldB.toString());
                    if (aFloat > bFloat) {
                        return 1;
                    } else if (bFloat == aFloat) {
                        return 0;
                    } else {
                        return -1;
                    }
                }
        }

    });
    }

    /**
     * This method moves the view to the back of its parent's children.
     * @param view
     */
    public static void sendViewToBack(View view) {

        // Index 0 is drawn first in the default drawing order, so the view ends up beneath its
        // siblings. A view without a parent is left alone.
        ViewGroup parentView = (ViewGroup) view.getParent();
        if(parentView!=null) {
            parentView.removeView(view);
            parentView.addView(view, 0);
        }
    }

    /**
     * This method translates a point in one view to the coordinates of another view.
     */
    public static Point convertPointToView(Point point,View view,View toParentView) {
        // Both views are measured in window coordinates. For example, a view at (100,50), a target
        // at (20,10) and a point (5,5) give (85,45). The views should be attached and laid out for
        // the locations to mean anything.
        int offsetX=point.x;
        int offsetY=point.y;
        int[]viewLocation=new int[2];
        int[]desViewLocation=new int[2];

        view.getLocationInWindow(viewLocation);
        toParentView.getLocationInWindow(desViewLocation);

        int desXWithAllOffset=viewLocation[0]+offsetX;
        int desYWithAllOffset=viewLocation[1]+offsetY;
        int[]desRect=new int[]{desXWithAllOffset-desViewLocation[0],desYWithAllOffset-desViewLocation[1]};
        return new Point(desRect[0],desRect[1]);
    }
	 /**
     * This method checks whether the view is in the parent's hierarchy.
     */
    public static Boolean owns(View parent,View view){
    	// Compares by reference while walking up the parents. A view counts as owned by itself,
    	// and the walk stops once a parent is not a View, such as the window root.
    	if(view==null) return false;
    	while(view!=null){
    		if(view==parent){
    			return true;
    		}
    		view=(view.getParent() instanceof View) ? (View)view.getParent() : null;
    	}
    	
    	return false;
    }

    /**
     * Checks characters only, not how they are arranged, so "-1.5" and "1-2." both pass. An empty
     * string fails, and a null string throws.
     */
    public static Boolean isStringNumeric(String str)
    {
        if(str.equals(""))
            return false;
        for (int i = 0; i < str.length(); i++)
        {
            char c;
            c = str.charAt(i);
            if ( (c < '0' || c > '9') && c!='.' && c!='-')
                return false;
        }

        return true;
    }
    public static List<?> getClassFieldsAndSetters(Object item){
        return null;
    }

    /**
     * An empty list is returned as the same instance. Otherwise the array type comes from the
     * first element's runtime class, so every element in the range must be an instance of that
     * class.
     */
    public static <T> List<T> copyOfRange(List<T> original, int start, int end) {
        if(original.size()==0) return original;

        return copyOfRange(original, start, end, original.get(0).getClass());
    }

    @SuppressWarnings("unchecked")
    public static <T> List<T> copyOfRange(List<T> original, int start, int end, Class<?> arrayType) {
        int originalLength = original.size();
        if (start > end)
            throw new IllegalArgumentException();
        if (start < 0 || start > originalLength)
            throw new ArrayIndexOutOfBoundsException();
        T[] result = (T[]) Array.newInstance(arrayType, end - start);
        int count = 0;
        for(T item : original)
        {
            if(count>=start && count <end)
                result[count - start] = item;
            count++;
        }
        // Arrays.asList wraps the array, so the result has a fixed size and cannot be added to or
        // removed from.
        return Arrays.asList(result);
    }

    /**
     * This method shows a toast message.
     */
    public static void showMessage(String msg, String tag, Context context) {
        // Shows a short-duration toast built from msg.
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        toast.show();
    }
    /**
     * Null-safe test that treats a null Boolean as false.
     */
    public static boolean isTrue(Boolean value) {
        if (value != null && value.equals(true)) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Cache of resource ids, keyed by resource name alone.
     */
    public static HashMap<String,Integer> resIds=new HashMap<String, Integer>();
    public static int getResId( String subPackage, String resName,Context context,String packageName) {
        String key=resName;
        // Because the key ignores subPackage and packageName, the first lookup for a name fixes
        // the id later calls get. A missing resource caches getIdentifier's 0.
        if(!resIds.containsKey(key))resIds.put(key,context.getResources().getIdentifier(resName, subPackage, packageName));
        return resIds.get(key);
        
    }
    /**
     * Resolves against the application context and its package name, whichever context is passed.
     */
    public static int getResId( String subPackage,String resName,Context context){
        return getResId(subPackage,resName,context.getApplicationContext(),context.getApplicationContext().getPackageName());
    }

    /**
     * Loads the R$styleable class of the context's package by reflection and returns the static
     * int[] field named name. Any failure, such as a missing class or a field of another type,
     * returns null.
     */
    public static final int[] getResourceDeclareStyleableIntArray(Context context, String name) {
        try {
            Field[] fields2 = Class.forName(context.getPackageName() + ".R$styleable").getFields();
            for (Field f : fields2) {
                if (f.getName().equals(name)) {
                    return (int[])f.get(null);
                }
            }
        } catch (Throwable t) {
        }
        return null;
    }
    
    /**
     * Children that are FlexDataGridCell are placed exactly at their AbsoluteLayout position and
     * size. For example, x=10, y=20, width=100 and height=30 give layout(10,20,110,50). Any child
     * that is an IExtendedView then lays out its own children the same way.
     */
    public static void layoutChildren(IExtendedView parent){
    	int length=parent.getChildCount();
    	for(int i=0;i<length;i++){
    		View child=parent.getChildAt(i);
    		ViewGroup.LayoutParams lp= child.getLayoutParams();
    		
    		if(child instanceof FlexDataGridCell){
				// The cast requires cells to carry AbsoluteLayout.LayoutParams, and their width
				// and height must be pixel sizes because they are added to x and y directly.
				AbsoluteLayout.LayoutParams lp2 = (AbsoluteLayout.LayoutParams)lp;
				int x=lp2.x;
				int y=lp2.y;
				int w=lp2.width;
				int h=lp2.height;
				
				child.layout(x, y, x+w, y+h);
			}
    		
    		if(child instanceof IExtendedView) 	((IExtendedView)child).layoutChildren();
    	}
    	
    }

    public static Object fromPersistenceString(String value) {
        // The format is a tag, then "+=", then the values. Pattern.quote is needed because '+' is
        // a regex quantifier. String.split drops trailing empty parts, so "ar+=a+=b+=" gives
        // ["ar","a","b"].
        String[] parts = value.split(Pattern.quote("+="));
        List<Object> arrList=new ArrayList<Object>();
        // Both list tags give the non-empty string parts after the tag. Members written from
        // numbers or other types come back as Strings.
        if (parts[0].equals("ac") || parts[0].equals("ar"))
        {
            arrList = new ArrayList<Object>();
            int i = 0;
            for (String part : parts)
            {
                if (i != 0)
                {
                    if (part != null && part.length() > 0) arrList.add(part);

                }
                i++;
            }
            return (arrList);

        }
        else if (parts[0].equals("b")){

            // Only "y" reads as true, and a "b" tag with no value part throws
            // ArrayIndexOutOfBoundsException.
            return parts[1].equals("y");
        }

        else if (parts[0].equals("s") )
        {
            return (parts.length > 1 && parts[1] != null) ? parts[1].toString() : "";

        }
        else if (parts[0].equals("d"))
        {
            // Date.parse returns milliseconds as a long, so this branch yields a Long rather than
            // a Date.
            return Date.parse(parts[1].toString());
        }
        else if (parts[0].equals("n"))
        {
            return Float.parseFloat(parts[1].toString());
        }
        // An unrecognised tag gives an empty list.
        return arrList;
    }

    /**
     * Encodes a value as a tag followed by "+=" and its text, for reading by
     * fromPersistenceString. Integer 5 becomes "n+=5" and reads back as the Float 5.0. Anything
     * that is not an ArrayList, Boolean, String, Date or Number encodes as an empty string.
     */
    public static String toPersistenceString(Object o) {
        String ret = "";

        // Only ArrayList instances are encoded, so other List types fall through to an empty
        // string.
        if (o instanceof ArrayList)
        {
            ret += "ar+=";
            for (Object oo : (ArrayList<Object>)o)
            {
                // Every element, including the last, is followed by the separator. A null element
                // throws NullPointerException, and text containing "+=" would split into extra
                // parts when read back.
                ret += oo.toString() + "+=";

            }
        }

        else if (o instanceof Boolean)
        {
            ret += "b+=";
            ret += ((Boolean)o) ? "y" : "n";
        }
        else if (o instanceof String)
        {
            ret += "s+=";
            ret += o;
        }

        else if (o instanceof Date)
        {
            ret += "d+=";
            ret += ((Date)o).toString();
        }

        else if (o instanceof Number)
        {
            ret += "n+=";
            ret += o.toString();
        }
        return ret;
    }
}
