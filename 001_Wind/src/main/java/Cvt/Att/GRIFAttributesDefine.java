package Cvt.Att;

import Cvt.Att.Constraint.AttConstraint;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Util.Draw.ShapePaintConfiguration;

import Util.Graphics.TextPaintConfiguration;

import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import lombok.Builder;
import lombok.Getter;
import lombok.Singular;

/**
 * Definition of a predefined attribute: name, description, domain, constraint, linked data types,
 * default value, and when it can be used or created.
 */
@Getter
@Builder
public class GRIFAttributesDefine {

	private final String name;
	private final String desc;
	private final AttDomain domain;
	/** Builds a new constraint for each attribute created, may be null. */
	private final Supplier<AttConstraint> constraint;
	@Singular
	private final List<Integer> dataTypes;
	@Builder.Default
	private final String defaultValue = "";
	private final boolean stringValueMultiLine;
	@Builder.Default
	private final boolean enumValueStyleEditable = true;
	private final ShapePaintConfiguration enumValueDefaultShapeConf;
	private final TextPaintConfiguration enumValueDefaultTextConf;
	/** The attribute is shown among the columns of the tables of values. */
	@Builder.Default
	private final boolean delegateVisible = true;
	/** Extra condition for the attribute to be usable in a document, may be null. */
	private final Predicate<Document> canBeUsed;
	/** Condition for the user to create the attribute, may be null. */
	private final Predicate<Document> canBeCreated;
	/** Commands done before the creation of the attribute, may be null. */
	private final Function<Document, Command> doPreCmds;

	public static class GRIFAttributesDefineBuilder {
		public GRIFAttributesDefineBuilder() {
		}
	}
}
