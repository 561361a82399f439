package Petro.Doc;

/**
 * Component that counts among the contributors to production losses.
 */
public interface OComponentWithContributionToLoss extends OComponent {
}
