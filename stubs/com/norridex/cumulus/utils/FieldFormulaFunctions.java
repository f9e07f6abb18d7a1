/* Replacement for the Cumulus Java classes' table of the functions that the formula of a formula field can call, offered for completion in the formula editor. */
package com.norridex.cumulus.utils;

import java.util.SortedMap;
import java.util.TreeMap;

public final class FieldFormulaFunctions {

	/** A function: its name, its parameters and what it does. */
	public static final class FunctionDescriptor {
		private final String name;
		private final String parameters;
		private final String help;

		private FunctionDescriptor(String name, String parameters, String help) {
			this.name = name;
			this.parameters = parameters;
			this.help = help;
		}

		public String getFunctionName() {
			return name;
		}

		/** @return the call with its parameters, e.g. substring(text, start, length) */
		public String getFunctionSignature() {
			return name + "(" + parameters + ")";
		}

		public String getFunctionHelp() {
			return help;
		}
	}

	private static final FunctionDescriptor[] FUNCTIONS = {
			new FunctionDescriptor("concat", "value1, value2, ...", "Joins the values as text."),
			new FunctionDescriptor("upper", "text", "The text in upper case."),
			new FunctionDescriptor("lower", "text", "The text in lower case."),
			new FunctionDescriptor("trim", "text", "The text without leading and trailing blanks."),
			new FunctionDescriptor("length", "text", "The number of characters of the text."),
			new FunctionDescriptor("substring", "text, start, length", "The part of the text of the length from the start (0: the first character)."),
			new FunctionDescriptor("replace", "text, search, replacement", "The text with each occurrence of search replaced."),
			new FunctionDescriptor("if", "condition, value, otherValue", "The value when the condition is true, else the other value."),
			new FunctionDescriptor("isEmpty", "value", "Whether the value (e.g. of a field) is empty."),
			new FunctionDescriptor("now", "", "The current date and time."),
			new FunctionDescriptor("formatDate", "date, pattern", "The date as text, by a pattern such as yyyy-MM-dd."),
			new FunctionDescriptor("round", "number, digits", "The number rounded to the digits after the decimal point.") };

	private FieldFormulaFunctions() {
	}

	/** @return the functions by their names */
	public static SortedMap<String, FunctionDescriptor> getFunctions() {
		SortedMap<String, FunctionDescriptor> functions = new TreeMap<String, FunctionDescriptor>();
		for (FunctionDescriptor function : FUNCTIONS) {
			functions.put(function.getFunctionName(), function);
		}
		return functions;
	}
}
