/*
 * Declares a getter and setter pair over one ParameterExtractors value, so a control window can
 * read it and hand in another.
 */
package renriria.core;

import renriria.parameterExtraction.ParameterExtractors;

/**
 * An application whose parameter extractors the parameter extraction control window shows and
 * replaces.
 */
public interface ParameterExtraction {

	public ParameterExtractors getParameterExtractors();

	public void setParameterExtractors(ParameterExtractors paramExtractors);
}
