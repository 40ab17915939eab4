package CalroZa;

/**
 * Makes the plan nodes of a query.
 */
interface PlanFactory {
}
