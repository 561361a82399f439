/*
 * Builds a grouping key for computation results out of five optional parts: farm, family,
 * template, component and result variable, each switched on by its own flag. The public
 * constructor resolves the farm from the raw keys and then hands everything to the private
 * constructor, which nulls the keys that the flags do not need. getLabel and getTips join the
 * active parts in a fixed order. getFarm, getNbComp and getFmPm read back from the retained keys,
 * and the static getTemplate picks the template for a family and log. AutherGroupKey is a
 * catch-all key whose text comes from its own strings.
 */
package Wind.Ui.Computation;

import Cvt.Logical.LogSet;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Wind.Log.HasFarm;
import Wind.Log.Location.WLogFarm;
import Wind.Log.WLogFailureMode;
import Wind.Log.WLogPreventiveMaintenance;
import Wind.Log.WLogWTGSubStructureTemplate;
import Wind.Log.WLogWTGTemplate;
import Wind.Log.WLogical;
import Wind.Log.WithFailure;
import Wind.Log.WithTemplate;

import java.util.Optional;

import lombok.EqualsAndHashCode;
import lombok.Getter;

/**
 * Equality and hash cover every flag and the retained keys. When grouping by farm, the farm is
 * kept as a key of its own, derived from the template, the component or the result variable's log
 * before those keys are dropped.
 */
@EqualsAndHashCode
public class GroupKey {
    
    /**
     * farmKey is set only when this flag is true, and it is resolved once at construction, never
     * re-derived.
     */
    private final boolean groupByFarm;
    private final WLogFarm farmKey;
    
    @Getter
    private final Familly familyKey;
    private final boolean groupByFamilly;
    
    @Getter
    private final Logical templateKey;
    private final boolean groupByTemplate;
    
    @Getter
    private final Logical componentKey;
    private final boolean groupByComponent;
    
    @Getter
    private final ResultVariable resultVariableKey;
    private final boolean groupByVariable;
    
    public GroupKey(boolean groupByFarm ,Familly familyKey ,boolean groupByFamilly ,Logical templateKey ,boolean groupByTemplate ,Logical componentKey ,boolean groupByComponent ,ResultVariable resultVariableKey ,boolean groupByVariable) {
        // The farm has to be resolved here, from the raw arguments. For example, with only the
        // farm flag on, the private constructor nulls both the template and the component, so a
        // later lookup would find no farm.
        this(groupByFarm ? getFarm(templateKey, componentKey, resultVariableKey) : null, groupByFarm, familyKey, groupByFamilly, templateKey, groupByTemplate, componentKey, groupByComponent, resultVariableKey, groupByVariable);
    }
    
    private GroupKey(WLogFarm farmKey ,boolean groupByFarm ,Familly familyKey ,boolean groupByFamilly ,Logical templateKey ,boolean groupByTemplate ,Logical componentKey ,boolean groupByComponent ,ResultVariable resultVariableKey ,boolean groupByVariable) {
        this.groupByFarm         = groupByFarm;
        this.farmKey             = farmKey;
        
        // Keys that are not part of the grouping are dropped so they do not affect equality
        this.familyKey           = groupByFamilly      || groupByTemplate      || groupByComponent                           ? familyKey     : null;
        this.groupByFamilly      = groupByFamilly;
        
        // When the variable is the only active flag, resultVariableKey.log() is evaluated, so
        // resultVariableKey must not be null. The template is then kept only if that variable
        // carries a log. If the template or component flag is true, the call is short-circuited
        // and never made.
        this.templateKey         = groupByTemplate     || groupByComponent     || (groupByVariable && resultVariableKey.log() != null) ? templateKey   : null;
        this.groupByTemplate     = groupByTemplate;
        
        this.componentKey        = groupByComponent                                                                                    ? componentKey  : null;
        this.groupByComponent    = groupByComponent;
        
        // The result variable is stored whatever groupByVariable says, so it always takes part in
        // equality and hashing.
        this.resultVariableKey   = resultVariableKey;
        this.groupByVariable     = groupByVariable;
    }
    
    public GroupKey(GroupKey groupKey, ResVarEnum resVarEnum) {
        // Copies flags, keys (the farm too), indice and log, and changes only the variable. The
        // flags and log are unchanged, so the constructor's filtering keeps the same keys. The
        // source must have a result variable.
        this(groupKey.farmKey, groupKey.groupByFarm, groupKey.familyKey ,groupKey.groupByFamilly, groupKey.templateKey, groupKey.groupByTemplate, groupKey.componentKey, groupKey.groupByComponent, new ResultVariable(resVarEnum, groupKey.getResultVariableKey().indice(), groupKey.getResultVariableKey().log()), groupKey.groupByVariable);
    }
    
    /**
     * Each active part gets a " - " separator only when an earlier part is active. For example,
     * farm plus template gives "<farm name> - <template>". A null farm shows as "NoFarm" and a
     * null template as "NoTemplate". The family and component parts dereference their keys, so
     * those keys must be non-null when their flags are on.
     */
    public String getLabel(){
        return
                (groupByFarm       ?                                                                               Optional.ofNullable(getFarm())
                                                                                                                           .map(Logical::getDisplayedName)
                                                                                                                           .orElse("NoFarm")                                                             : "")+
                (groupByFamilly    ? (groupByFarm                                  ? " - "                              : "") +ResCvt.getString(familyKey.getResKey())                                    : "")+
                (groupByTemplate   ? (groupByFarm || groupByFamilly                ? " - "                              : "")+(templateKey != null ? templateKey : "NoTemplate")                          : "")+
                (groupByComponent  ? (groupByFarm || groupByFamilly || groupByTemplate   ? " - "                              : "")+ componentKey.getDisplayedName()                                            : "")+
                (
                        groupByVariable
                        ? (
                                groupByFarm || groupByFamilly || groupByTemplate  || groupByComponent
                                ? " - "
                                : ""
                        )+ resultVariableKey.getLabel()
                        : ""
                )
                ;
    }
    
    /**
     * Same assembly as getLabel, except the last part comes from the result variable's getTips
     * instead of its getLabel.
     */
    public String getTips(){
        return
                (groupByFarm       ?                                                                               Optional.ofNullable(getFarm())
                                                                                                                           .map(Logical::getDisplayedName)
                                                                                                                           .orElse("NoFarm")                                                            : "")+
                (groupByFamilly    ? (groupByFarm                                   ? " - "                              : "") +ResCvt.getString(familyKey.getResKey())                                    : "")+
                (groupByTemplate   ? (groupByFarm || groupByFamilly                 ? " - "                              : "")+(templateKey != null ? templateKey : "NoTemplate")                          : "")+
                (groupByComponent  ? (groupByFarm || groupByFamilly || groupByTemplate   ? " - "                              : "")+ componentKey.getDisplayedName()                                            : "")+
                (
                        groupByVariable
                        ? (
                                groupByFarm      || groupByFamilly    || groupByTemplate  || groupByComponent
                                ? " - "
                                : ""
                        )+ resultVariableKey.getTips()
                        : ""
                )
                ;
    }
    
    /**
     * With farm grouping off, the farm is derived from the retained keys only. It can therefore be
     * null even when the keys passed in had a farm, because the constructor may have dropped them.
     */
    public WLogFarm getFarm() {
        return groupByFarm ? farmKey : getFarm(templateKey, componentKey, resultVariableKey);
    }
    
    private static WLogFarm getFarm(Logical templateKey, Logical componentKey, ResultVariable resultVariableKey) {
        // Sources are tried in this order: template, then component, then the result variable's
        // log, and the first HasFarm wins. Returns null when nothing has a farm (AutherGroupKey has
        // no keys at all).
        if (templateKey instanceof HasFarm templateFarm) return templateFarm.getFarm();
        
        if (componentKey instanceof HasFarm componentFarm) return componentFarm.getFarm();
        else if (
                resultVariableKey != null && resultVariableKey.log() instanceof HasFarm
        ) return ((HasFarm) resultVariableKey.log()).getFarm();
       
        return null;
    }
    
    /**
     * Grouping by component counts as one. A substructure template sums the WLogical children of
     * every WTG template that uses it as "substructure": two users with 3 and 4 children give 7.
     * Any other template counts its own WLogical children, and a key with no retained template
     * gives 0.
     */
    public int getNbComp() {
        if (groupByComponent) return 1;
        
        if (templateKey != null) {
            if (templateKey instanceof WLogWTGSubStructureTemplate) {
                int nb = 0;
                for (LogSet logSet : templateKey.getParentUsers(WLogWTGTemplate.class ,"substructure")) {
                    nb += logSet.getLogChildren(WLogical.class).size();
                }
                return nb;
            } else return ((LogSet) templateKey).getLogChildren(WLogical.class).size();
        }
        
        return 0;
    }
    
    /**
     * Returns the log attached to the result variable, or null when there is no variable.
     */
    public Logical getFmPm() {
        if (resultVariableKey != null) return resultVariableKey.log();
        return null;
    }
    
    /**
     * For families other than FUND, a log that is itself WithFailure is returned as is, and
     * otherwise a WithTemplate log yields its template. FUND, or a log matching neither, falls
     * back to the result variable's log: a preventive-maintenance log is checked before a
     * failure-mode log. familly must be non-null because equals is called on it.
     */
    public static Logical getTemplate(Familly familly, Logical log, ResultVariable resultVariable) {
        if (!familly.equals(Familly.FUND)) {
            if (log instanceof WithFailure) return log;
            else if (log instanceof WithTemplate) return ((WithTemplate) log).getTemplate();
        }
    
        if (resultVariable != null && resultVariable.log() instanceof  WLogPreventiveMaintenance wLogPreventiveMaintenance) {
            return (Logical) wLogPreventiveMaintenance.getWithFailure();
        }
        if (resultVariable != null && resultVariable.log() instanceof WLogFailureMode wLogFailureMode) {
            return (Logical) wLogFailureMode.getWithFailure();
        }
        
        return null;
    }
    
    /**
     * Every flag is true and every key is null. Because groupByTemplate is true, the check at
     * construction short-circuits before resultVariableKey.log() is reached, and getFarm finds
     * nothing, so the farm stays null.
     */
    public static class AutherGroupKey extends GroupKey {
        private final String categoryOtherKey;
        private final String categoryOtherKeyTips;
        
        public AutherGroupKey(String categoryOtherKey, String categoryOtherKeyTips) {
            super(true, null, true, null, true, null, true, null, true);
            this.categoryOtherKey         = categoryOtherKey;
            this.categoryOtherKeyTips     = categoryOtherKeyTips;
        }
    
        @Override
        public String getTips() {
            // Tips are returned as stored, while the label below is looked up as a resource key.
            return categoryOtherKeyTips;
        }
    
        @Override
        public String getLabel() {
            return ResCvt.getString(categoryOtherKey);
        }
    }
}
