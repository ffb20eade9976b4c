/*
 * Defines one metric of a resource: type, label, data type, key flag, units, category, tags and
 * metadata, all set through chained calls. The data type decides which toMetric overload accepts a
 * value and how a number is stored. isKey lets ResourceDefinition tell the metrics that identify a
 * resource from the rest.
 */
package com.garterel.exuno.definition;

import com.garterel.exuno.common.ExUnoCategory;
import com.garterel.exuno.common.ExUnoDataType;
import com.garterel.exuno.common.ExUnoUnit;
import com.garterel.exuno.common.InvalidValueException;
import com.garterel.exuno.result.ExUnoMetric;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A fluent builder; a repeated call replaces the earlier value. One definition may be shared by
 * many resource definitions.
 */
public class MetricDefinition implements IMetricDefinition {

    protected String type;
    protected String label;
    protected String description;
    protected ExUnoUnit units;
    protected ExUnoCategory category;
    /**
     * Starts as STRING, so a definition with no data type call takes only toMetric(String).
     */
    protected ExUnoDataType dataType = ExUnoDataType.STRING;
    /**
     * Read through isKey; when it is set, ResourceDefinition.toResource needs a metric of this
     * type.
     */
    protected boolean key;
    protected boolean property;
    protected boolean externalIdentifier;
    protected boolean externalReferenceToParent;
    /**
     * withTag appends, so repeated tags accumulate, duplicates included.
     */
    protected final List<String> tags = new ArrayList<>();
    protected final Map<String, String> metadata = new LinkedHashMap<>();

    public MetricDefinition(String type, String label) {
        this.type = type;
        this.label = label;
    }

    public MetricDefinition asKey() {
        this.key = true;
        return this;
    }

    public MetricDefinition asProperty() {
        this.property = true;
        return this;
    }

    public MetricDefinition asExternalIdentifier() {
        this.externalIdentifier = true;
        return this;
    }

    public MetricDefinition asExternalReferenceToParent() {
        this.externalReferenceToParent = true;
        return this;
    }

    public MetricDefinition asString() {
        return withDataType(ExUnoDataType.STRING);
    }

    public MetricDefinition asFloat() {
        return withDataType(ExUnoDataType.FLOAT);
    }

    public MetricDefinition asCounter() {
        return withDataType(ExUnoDataType.COUNTER);
    }

    public MetricDefinition asInteger() {
        return withDataType(ExUnoDataType.INTEGER);
    }

    public MetricDefinition asBoolean() {
        return withDataType(ExUnoDataType.BOOLEAN);
    }

    /**
     * Every as-type call lands here, so the last one called decides the type.
     */
    private MetricDefinition withDataType(ExUnoDataType dataType) {
        this.dataType = dataType;
        return this;
    }

    public MetricDefinition withUnits(ExUnoUnit units) {
        this.units = units;
        return this;
    }

    public MetricDefinition withDescription(String description) {
        this.description = description;
        return this;
    }

    public MetricDefinition withCategory(ExUnoCategory category) {
        this.category = category;
        return this;
    }

    public MetricDefinition withTag(String tag) {
        tags.add(tag);
        return this;
    }

    /**
     * Entries are added to those already set, replacing any with the same key.
     */
    public MetricDefinition withMetadata(Map<String, String> metadata) {
        this.metadata.putAll(metadata);
        return this;
    }

    public MetricDefinition withMetadata(String key, String value) {
        this.metadata.put(key, value);
        return this;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public ExUnoDataType getDataType() {
        return dataType;
    }

    @Override
    public boolean isKey() {
        return key;
    }

    @Override
    public boolean isString() {
        return dataType == ExUnoDataType.STRING;
    }

    @Override
    public boolean isNumeric() {
        return dataType == ExUnoDataType.FLOAT || dataType == ExUnoDataType.INTEGER || dataType == ExUnoDataType.COUNTER;
    }

    @Override
    public boolean isBoolean() {
        return dataType == ExUnoDataType.BOOLEAN;
    }

    @Override
    public String getMetadata(String key) {
        return metadata.get(key);
    }

    @Override
    public Map<String, String> getMetadataMap() {
        return metadata;
    }

    @Override
    public ExUnoMetric toMetric(String value) throws InvalidValueException {
        // Only a STRING definition takes a string; a numeric string such as "42" on an INTEGER
        // definition is refused, not parsed.
        if (!isString()) {
            throw invalidValue(value);
        }
        return new ExUnoMetric(type, value);
    }

    /**
     * The number is stored in the definition's data type: Float, Integer or BigInteger.
     */
    @Override
    public ExUnoMetric toMetric(Number value) throws InvalidValueException {
        switch (dataType) {
            case FLOAT:
                // floatValue can lose precision, so a double 0.1 is stored as the nearest float.
                return new ExUnoMetric(type, value.floatValue());
            case INTEGER:
                // intValue drops the fraction toward zero, so 3.9 becomes 3 and -3.9 becomes -3; a
                // long outside int range keeps only its low 32 bits.
                return new ExUnoMetric(type, value.intValue());
            case COUNTER:
                // A BigInteger passes through as it is. Any other number goes through its decimal
                // text, so a Double 3.9 becomes 3 and a Long keeps its full value. A Double NaN or
                // infinity has no decimal form, and BigDecimal throws NumberFormatException for
                // it.
                return new ExUnoMetric(type, value instanceof BigInteger ? value : new BigDecimal(value.toString()).toBigInteger());
            default:
                // STRING and BOOLEAN definitions refuse every number.
                throw invalidValue(value);
        }
    }

    @Override
    public ExUnoMetric toMetric(boolean value) throws InvalidValueException {
        if (!isBoolean()) {
            throw invalidValue(value);
        }
        return new ExUnoMetric(type, value);
    }

    private InvalidValueException invalidValue(Object value) {
        // With type "cpu" on a FLOAT definition, toMetric("abc") gives "Value [abc] does not fit
        // the FLOAT metric 'cpu'."
        return new InvalidValueException("Value [" + value + "] does not fit the " + dataType + " metric '" + type + "'.");
    }
}
