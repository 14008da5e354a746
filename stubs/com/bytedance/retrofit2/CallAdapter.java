// Stand-in for TTNet Retrofit's call adapter: turns a service method's Call into the type it declares.
package com.bytedance.retrofit2;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public interface CallAdapter<T> {
    Type responseType();

    T adapt(Call<Object> call);

    abstract class Factory {
        /** An adapter for this return type, or null when this factory does not handle it. */
        public abstract CallAdapter<?> get(Type returnType);

        protected static Type getParameterUpperBound(int index, ParameterizedType type) {
            return type.getActualTypeArguments()[index];
        }

        protected static Class<?> getRawType(Type type) {
            return type instanceof ParameterizedType ? (Class<?>) ((ParameterizedType) type).getRawType() : (Class<?>) type;
        }
    }
}
