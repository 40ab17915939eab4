/*
 * Builds a SELECT statement piece by piece: select fields, ORDER BY items, WHERE conditions and a
 * LIMIT each go into their own buffer, and toSql joins them around the table named by the
 * settings. Conditions on columns marked sliced that use a range or DURING operator write no SQL
 * text. Instead they set a latest day (startDate) and an earliest day (endDate) and expand into
 * one DateRange per day, which getDateRanges exposes. When segments exist, toSql adds a
 * segments.date equality using the string from setDateRange, so the caller must set it before
 * calling toSql.
 */
package CalroZa;

import java.sql.Types;
import java.util.ArrayList;

public class QueryBuilder {
   private StringBuilder selectClause = new StringBuilder();
   private StringBuilder orderClause = new StringBuilder();
   private StringBuilder whereClause = new StringBuilder();
   private StringBuilder builder = new StringBuilder();
   private String tableName;
   private ResultSchema schema;
   /**
    * Empty by default, so toSql appends nothing when setLimit was never called.
    */
   private String limitClause = "";
   private boolean selectAll;
   /**
    * One entry per day from endDate up to startDate inclusive, filled by fillSegments.
    */
   private ArrayList<DateRange> segments = new ArrayList<>();
   /**
    * Latest day of the sliced range: set by <= and < conditions, or to yesterday by DURING.
    */
   private DateRange startDate;
   /**
    * Earliest day of the sliced range: set by >= and > conditions, or counted back from startDate
    * by DURING.
    */
   private DateRange endDate;
   private String segmentDate;
   /**
    * When true, applyDuring counts from a fixed calendar day instead of DateRange.today().
    */
   private boolean fixedToday = false;

   public QueryBuilder(FieldSettings settings, ResultSchema schema) {
      this.schema = schema;
      String internalName = settings.get("other:internalname");
      // The other:internalname option overrides the settings name as the table, unless it is
      // empty.
      this.tableName = Strings.isEmpty(internalName) ? settings.getName() : internalName;
   }

   /**
    * Accepts only a LiteralCondition holding a NUMBER. Any other condition or value type throws
    * instead of returning false.
    */
   public boolean setLimit(Condition condition) throws ApiException {
      if (condition instanceof LiteralCondition) {
         ValueHolder vh = condition.getValue();
         if (vh.getType() != ValueType.NUMBER) {
            throw ErrorFactory.create("500", "Only numeric value types are supported in the LIMIT clause!");
         } else {
            this.limitClause = " LIMIT " + vh.format("");
            return true;
         }
      } else {
         throw ErrorFactory.create("500", "Value not supported in the LIMIT clause!");
      }
   }

   public void setSelectAll(boolean selectAll) {
      this.selectAll = selectAll;
   }

   public boolean isSelectAll() {
      return this.selectAll;
   }

   public void addSelectField(ColumnMeta column) {
      // Columns whose other:mirror option is true are left out. The first field written gets the
      // "SELECT " prefix and each later one a comma.
      if (!Strings.toBoolean(column.getOption("other:mirror"), false)) {
         this.selectClause.append(this.selectClause.length() > 0 ? ", " : "SELECT ");
         this.appendSelectName(column);
      }
   }

   public void addOrderBy(OrderItem item) throws ApiException {
      this.orderClause.append(this.orderClause.length() > 0 ? ", " : " ORDER BY ");
      String name = item.getName();
      // Any direction other than Asc is written as DESC.
      String direction = item.getDirection() == SortDirection.Asc ? " ASC" : " DESC";
      ColumnMeta column = this.schema.getColumn(name);
      // OTHER:SELECTNAME, when set, replaces the column name in the SQL. The same rule applies in
      // addWhere and appendSelectName.
      String columnName = column.getOption("OTHER:SELECTNAME");
      String out = Strings.isEmpty(columnName) ? column.getName() : columnName;
      this.orderClause.append(out).append(direction);
   }

   public void addWhere(WhereCondition current) throws ApiException {
      ColumnMeta column = current.getColumn();
      String columnName = column.getOption("OTHER:SELECTNAME");
      String fieldName = Strings.isEmpty(columnName) ? current.getName() : columnName;
      String isSliced = column.getOption("other:sliced");
      CompareOperator operator = current.getOperator();
      String value = this.formatValue(current);
      String operatorText = current.getOperatorText();
      String operatorSql = Strings.isEmpty(operatorText) ? this.operatorSql(operator) : " " + operatorText + " ";
      String isNegated = current.isNegated() ? " NOT" : "";
      if (this.whereClause.length() == 0) {
         this.whereClause.append(" WHERE ");
      } else if (this.whereClause.length() > " WHERE ".length() && (!Strings.equalsIgnoreCase(isSliced, "true") || operator == CompareOperator.EQUAL)) {
         this.whereClause.append(" AND ");
      }

      // Sliced columns with a range or DURING operator are turned into date segments instead of a condition
      if (Strings.equalsIgnoreCase(isSliced, "true") && operator != CompareOperator.EQUAL) {
         // Among non-equality operators on a sliced column, only the four comparisons and DURING
         // are accepted. DURING arrives either as operator text or as CUSTOM, which operatorSql
         // maps to " DURING ".
         if (operator != CompareOperator.BIGGER && operator != CompareOperator.SMALLER && operator != CompareOperator.SMALLER_EQUAL && operator != CompareOperator.BIGGER_EQUAL) {
            if (Strings.equalsIgnoreCase(operatorSql, " DURING ")) {
               this.applyDuring(value);
               return;
            }

            throw ErrorFactory.create("500", "Unrecognized operator in WHERE clause: {0}", new Object[0]);
         }

         this.applyRange(operator, value);
      } else {
         // Example: for a non-negated EQUAL on a VARCHAR column name with value abc, the text is
         // "name = 'abc'"; negation inserts " NOT" before the operator.
         this.whereClause.append(fieldName).append(isNegated).append(operatorSql).append(value);
      }

   }

   private void applyDuring(String value) throws ApiException {
      // startDate is moved to yesterday, so DURING ranges end the day before the reference day.
      this.startDate = this.fixedToday ? new DateRange(2023, 6, 20) : DateRange.today();
      this.startDate.addDays(-1);
      int days = this.parseLastDays(value);
      this.endDate = new DateRange(this.startDate.getTime());
      // Example: LAST_7_DAYS gives days 7, so endDate lies 6 days before startDate, and the range
      // covers 7 days ending yesterday.
      this.endDate.addDays(-days + 1);
      this.fillSegments();
   }

   private int parseLastDays(String value) throws ApiException {
      // Example: "last_30_days" is uppercased, then LAST_ and _DAYS are stripped, leaving "30".
      // formatValue leaves DURING values unquoted, so no quotes remain here.
      String days = Strings.toUpperCase(value);
      days = Strings.replace(days, "LAST_", "");
      days = Strings.replace(days, "_DAYS", "");
      if (!Strings.isNumeric(days)) {
         throw new ApiException("500", "The value used for DURING operator is not supported, try using this format 'LAST_X_DAYS' or use >,<.<=,>= operators.");
      } else {
         return Integer.parseInt(days);
      }
   }

   private void applyRange(CompareOperator operator, String value) throws ApiException {
      // Removes the quotes formatValue put around date values before parsing.
      value = Strings.replace(value, "'", "");
      DateRange date = DateRange.parse(value);
      // <= and < bound the range from above, and < moves the bound one day earlier. >= and > bound
      // it from below, and > (the else branch) moves it one day later. Example: x > X makes the
      // earliest day X plus one.
      if (operator == CompareOperator.SMALLER_EQUAL) {
         this.startDate = date;
      } else if (operator == CompareOperator.SMALLER) {
         date.addDays(-1);
         this.startDate = date;
      } else if (operator == CompareOperator.BIGGER_EQUAL) {
         this.endDate = date;
      } else {
         date.addDays(1);
         this.endDate = date;
      }

      // Segments are produced only once both bounds are known, so a single-sided range yields
      // none.
      if (this.startDate != null && this.endDate != null) {
         this.fillSegments();
      }

   }

   private void fillSegments() throws ApiException {
      // Builds days + 1 entries starting at endDate. Example: when daysBetween yields 6, the
      // segments are endDate through endDate plus 6 days.
      int days = Strings.daysBetween(this.startDate.getTime(), this.endDate.getTime());

      for(int i = 0; i <= days; ++i) {
         DateRange dr = new DateRange(this.endDate.getTime());
         dr.addDays(i);
         this.segments.add(dr);
      }

   }

   public String toSql() throws ApiException {
      // Select-all adds every column whose OTHER:DEFAULTFIELD option is true, after any fields
      // added explicitly.
      if (this.selectAll) {
         for (ColumnMeta column : this.schema.getColumns()) {
            if (Strings.isTrueValue(column.getOption("OTHER:DEFAULTFIELD"), false)) {
               this.selectClause.append(this.selectClause.length() > 0 ? ", " : "SELECT ");
               this.appendSelectName(column);
            }
         }
      }

      if (this.segments.size() != 0) {
         String segmentCondition = " segments.date = ";
         // A clause holding only " WHERE " (7 characters), left by sliced range conditions, takes
         // the segment condition directly. Anything longer already has a condition and needs AND.
         if (this.whereClause.length() <= 9) {
            this.whereClause = this.whereClause.append(segmentCondition + "'" + this.segmentDate + "'");
         } else {
            this.whereClause = this.whereClause.append(" AND " + segmentCondition + "'" + this.segmentDate + "'");
         }
      }

      // Parts are joined in this fixed order: SELECT, FROM table, WHERE, ORDER BY, LIMIT. Each
      // part carries its own leading keyword and spacing.
      return this.builder.append(this.selectClause).append(" FROM ").append(this.tableName).append(this.whereClause).append(this.orderClause).append(this.limitClause).toString();
   }

   private String formatValue(WhereCondition current) throws ApiException {
      int type = current.getColumn().getSqlType();
      CompareOperator operator = current.getOperator();
      String value = current.getValueText();
      // A null value becomes an unquoted NULL whatever the operator or column type.
      if (value == null) {
         return "NULL";
      } else if (operator != CompareOperator.IN && operator != CompareOperator.NOT_IN && !Strings.equalsIgnoreCase(current.getOperatorText(), "DURING") && type != Types.INTEGER && type != Types.DOUBLE && type != Types.BIGINT) {
         // Values other than lists, DURING ranges and numbers (INTEGER, DOUBLE, BIGINT) are quoted; TIMESTAMP and DATE are normalized
         if (type == Types.TIMESTAMP) {
            // Both timestamps and dates are reduced to a quoted yyyy-MM-dd, so time of day is
            // dropped.
            return "'" + DateRange.parse(current.getValueText()).format("yyyy-MM-dd") + "'";
         } else if (type == Types.DATE) {
            return "'" + DateRange.parse(current.getValueText()).format("yyyy-MM-dd") + "'";
         } else {
            return quote(current.getValueText());
         }
      } else {
         return value;
      }
   }

   /** A GAQL string literal: the text in single quotes, its backslashes and quotes escaped. */
   static String quote(String text) {
      // Backslashes are doubled before quotes are escaped, so the backslash added for each quote
      // is not doubled again. Example: it's becomes 'it\'s'.
      return "'" + text.replace("\\", "\\\\").replace("'", "\\'") + "'";
   }

   /**
    * Each result carries its own surrounding spaces so addWhere can concatenate it directly;
    * addWhere pads custom operator text the same way.
    */
   private String operatorSql(CompareOperator operator) throws ApiException {
      if (operator == CompareOperator.EQUAL) {
         return " = ";
      }
      if (operator == CompareOperator.BIGGER_EQUAL) {
         return " >= ";
      }
      if (operator == CompareOperator.BIGGER) {
         return " > ";
      }
      if (operator == CompareOperator.SMALLER_EQUAL) {
         return " <= ";
      }
      if (operator == CompareOperator.SMALLER) {
         return " < ";
      }
      if (operator == CompareOperator.NOT_EQUAL) {
         return " != ";
      }
      if (operator == CompareOperator.LIKE) {
         return " LIKE ";
      }
      if (operator == CompareOperator.IN) {
         return " IN ";
      }
      if (operator == CompareOperator.NOT_IN) {
         return " NOT IN ";
      }
      if (operator == CompareOperator.IS) {
         return " IS ";
      }
      if (operator == CompareOperator.IS_NOT) {
         return " IS NOT ";
      }
      if (operator == CompareOperator.CUSTOM) {
         return " DURING ";
      }
      throw ErrorFactory.create("500", "Unrecognized operator in WHERE clause: {0}", operator);
   }

   private void appendSelectName(ColumnMeta column) {
      String columnName = column.getOption("OTHER:SELECTNAME");
      String out = Strings.isEmpty(columnName) ? column.getName() : columnName;
      this.selectClause.append(out);
   }

   public ArrayList<DateRange> getDateRanges() {
      return this.segments;
   }

   /**
    * This string, not the computed segments, is written into the segments.date condition by toSql.
    */
   public void setDateRange(String segmentDate) {
      this.segmentDate = segmentDate;
   }

   public void setFixedToday(boolean fixed) {
      this.fixedToday = fixed;
   }
}
