/*
 * Maps three GraphQL custom scalars to Java classes for Apollo, with each enum constant
 * implementing ScalarType: typeName gives the schema name and className gives the target type.
 * DateTime and ObjectId map to Object, and ID maps to String.
 */
package se.vellador.pinchos.type;

import com.apollographql.apollo.api.ScalarType;

public enum CustomType implements ScalarType {
  DATETIME {
    @Override public String typeName() {
      return "DateTime";
    }

    @Override public String className() {
      return "java.lang.Object";
    }
  },

  ID {
    @Override public String typeName() {
      return "ID";
    }

    @Override public String className() {
      return "java.lang.String";
    }
  },

  OBJECTID {
    @Override public String typeName() {
      return "ObjectId";
    }

    @Override public String className() {
      return "java.lang.Object";
    }
  }
}
