package com.dranevik.sdk.util;

/**
 * Null, boolean and type checks for varargs and for collections and arrays.
 */
public class Commons {

    /**
     * Проверка на null
     *
     * @param checkable Проверяемый объект
     * @return Результат проверки
     */
    public static boolean notNull(Object checkable) {
        return checkable != null;
    }

    /**
     * Проверка на null
     *
     * @param checkable Проверяемый объект
     * @return Результат проверки
     */
    public static boolean isNull(Object checkable) {
        return checkable == null;
    }

    /**
     * Возвращает true только если все переданные объекты отличны от null
     *
     * @param checkableItems Проверяемые объекты
     * @return true, только если все элементы отличны от null, иначе false
     */
    public static boolean notNullAll(Object... checkableItems) {
        // With no arguments the loop never runs, so the result is true.
        boolean result = true;

        for (Object checkable : checkableItems) {
            if (!notNull(checkable)) {
                result = false;
                break;
            } else {
                result = true;
            }
        }

        return result;
    }

    /**
     * Возвращает true если любой из переданных объектов == null
     *
     * @param checkableItems Проверяемые объекты
     * @return true только если какой-нибудь из элементов c null , иначе false
     */
    public static boolean isNullSome(Object... checkableItems) {
        // With no arguments the result is false.
        boolean result = false;

        for (Object checkable : checkableItems) {
            if (isNull(checkable)) {
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * Возвращает true только если все переданные булеаны == true
     *
     * @param checkableItems проверяемые булеаны
     * @return true если все переданные булеаны == true, в ином случае false
     */
    public static boolean trueAll(Boolean... checkableItems) {
        // Unboxes each element, so a null Boolean throws NullPointerException. With no arguments
        // the result is true.
        boolean result = true;
        for (boolean checkable : checkableItems) {
            if (!checkable) {
                result = false;
                break;
            } else {
                result = true;
            }
        }
        return result;
    }

    /**
     * Возвращает true если хотя бы один из переданных булеанов == true
     *
     * @param checkableItems проверяемые булеаны
     * @return true если хотя бы один из переданных булеанов == true, в ином случае false
     */
    public static boolean trueAny(Boolean... checkableItems) {
        // A null element throws NullPointerException here as well. With no arguments the result is
        // false.
        boolean result = false;
        for (boolean checkable : checkableItems) {
            if (checkable) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Возвращает true только если ни один из переданных булеанов не равен true
     *
     * @param checkableItems проверяемые булеаны
     * @return true если все переданные булеаны == false, в ином случае false
     */
    public static boolean falseAll(Boolean... checkableItems) {
        // Also true for an empty argument list.
        return !trueAny(checkableItems);
    }

    /**
     * Проверяет, является ли объект экземпляром переданного класса
     *
     * @param type      Класс для проверки
     * @param checkable Проверяемый объект
     * @return true если объект является экземпляром класса, иначе false
     */
    public static boolean instanceOf(Class<?> type, Object checkable) {
        // isInstance returns false for null, so a null element makes instanceOfAll return false.
        return type.isInstance(checkable);
    }

    /**
     * Проверяет являются ли объекты экземпляром типа Класса, переданного в параметре
     *
     * @param instances Проверяемые объекты
     * @return true только если все инстансы являются экземплярами Класса, переданного в параметре,
     * иначе false
     */
    public static boolean instanceOfAll(Class<?> type, Object... instances) {
        // With no instances the result is true.
        boolean result = true;
        for (Object checkable : instances) {
            if (!instanceOf(type, checkable)) {
                result = false;
                break;
            } else {
                result = true;
            }
        }

        return result;
    }

    /**
     * Проверяет, что объект не null и является экземпляром переданного класса
     *
     * @param type      Класс для проверки
     * @param checkable Проверяемый объект
     * @return true если объект не null и является экземпляром класса, иначе false
     */
    public static boolean notNullInstanceOf(Class<?> type, Object checkable) {
        return notNull(checkable) && (instanceOf(type, checkable));
    }

    /**
     * Коллекция
     */
    public static class Collection {

        /**
         * Проверяет является ли коллекция пустой
         *
         * @param checkable Проверяемая коллекция
         * @return TRUE, если коллекция пуста, FALSE - если не пуста
         * @throws NullPointerException @checkable равен NULL
         */
        public static boolean isEmpty(java.util.Collection<?> checkable)
                throws NullPointerException {
            // A null collection throws NullPointerException; use notNullOrEmpty where null is
            // possible.
            return checkable.isEmpty();
        }

        /**
         * Проверяет не пуста ли коллекция
         *
         * @param checkable Проверяемая коллекция
         * @return TRUE, если коллекция не пуста, FALSE - если пуста
         * @throws NullPointerException @checkable равен NULL
         */
        public static boolean notEmpty(java.util.Collection<?> checkable)
                throws NullPointerException {
            return !isEmpty(checkable);
        }

        /**
         * Проверяет не NULL  и не пуста ли коллекция
         *
         * @param checkable Проверяемая колекция
         * @return TRUE, если коллекция не NULL и не пуста, иначе FALSE
         */
        public static boolean notNullOrEmpty(java.util.Collection<?> checkable) {
            // The null check runs first and short-circuits, so notEmpty is never given null.
            return notNull(checkable) && notEmpty(checkable);
        }

        public static boolean isNullOrEmpty(java.util.Collection<?> checkable) {
            // True for both null and empty.
            return !notNullOrEmpty(checkable);
        }

    }

    /**
     * Контракты для массивов
     */
    public static class Array {

        /**
         * Проверяет является ли массив пустым
         *
         * @param checkable Проверяемый масств
         * @return TRUE, если массив пуст, FALSE - если не пуст
         * @throws NullPointerException @checkable равен NULL
         */
        public static boolean isEmpty(Object[] checkable)
                throws NullPointerException {
            int length = checkable.length;
            return length == 0;
        }


        /**
         * Проверяет не пуст ли массив
         *
         * @param checkable Проверяемый массив
         * @return TRUE, если массив не пуст, FALSE - если пуст
         * @throws NullPointerException @checkable равен NULL
         */
        public static boolean notEmpty(Object[] checkable)
                throws NullPointerException {
            return !isEmpty(checkable);
        }


        /**
         * Проверяет не NULL и не пуст ли массив
         *
         * @param checkable Проверяемый объект
         * @return Результат проверки
         */
        public static boolean notNullOrEmpty(Object[] checkable) {
            // The null check runs first and short-circuits, so notEmpty is never given null.
            return notNull(checkable) && notEmpty(checkable);
        }


        public static boolean isNullOrEmpty(Object[] checkable) {
            return !notNullOrEmpty(checkable);
        }

    }

    /**
     * Числовые контракты
     */
    public static class Num {
        /**
         * Определяет общий тип двух чисел
         *
         * @param x Первое число
         * @param y Второе число
         * @return Integer, Double или Long, если оба числа не null и одного из этих типов, иначе null
         */
        private static Class<?> checkValues(Number x, Number y) {
            // Both numbers must have the same boxed type. Mixed types such as an Integer and a
            // Long give null, so 1 and 1L count as not equal.
            Class<?> dataType = null;

            if (Commons.notNullAll(x, y)) {

                if (Commons.instanceOfAll(Integer.class, x, y)) {
                    dataType = Integer.class;
                } else if (Commons.instanceOfAll(Double.class, x, y)) {
                    dataType = Double.class;
                } else if (Commons.instanceOfAll(Long.class, x, y)) {
                    dataType = Long.class;
                }

            }

            return dataType;

        }

        /**
         * Проверяет на равенство два числа одного типа (Integer, Long или Double)
         *
         * @param x Число, которое проверяем
         * @param y Число, с которым сравниваем
         * @return Результат проверки
         */
        public static boolean isValue(Number x, Number y) {
            boolean result = true;
            Class<?> dataType = checkValues(x, y);
            if (Commons.isNull(dataType)) {
                result = false;
            } else if (dataType.equals(Integer.class)) {
                if (x.intValue() != y.intValue()) {
                    result = false;
                }
            } else if (dataType.equals(Long.class)) {
                if (x.longValue() != y.longValue()) {
                    result = false;
                }
            } else if (dataType.equals(Double.class)) {
                // Primitive comparison, so NaN never equals NaN, and 0.0 equals -0.0.
                if (x.doubleValue() != y.doubleValue()) {
                    result = false;
                }
            } else {
                result = false;
            }
            return result;
        }

        /**
         * Проверяет на неравенство два числа (инверсия isValue)
         *
         * @param x Число, которое проверяем
         * @param y Число, с которым сравниваем
         * @return Результат проверки
         */
        public static boolean notValue(Number x, Number y) {
            return !isValue(x, y);
        }

        /**
         * Проверяет, больше ли x, чем y (для Integer или Double)
         *
         * @param x Число, которое проверяем
         * @param y Число, с которым сравниваем
         * @return Результат проверки
         */
        public static boolean moreThan(Number x, Number y) {
            boolean result = false;

            // Only Integer and Double are compared; two Longs, mixed types or a null always give
            // false.
            Class<?> dataType = checkValues(x, y);
            if (!Commons.isNull(dataType)) {
                if (dataType.equals(Integer.class)) {
                    if (x.intValue() > y.intValue()) {
                        result = true;
                    }
                } else if (dataType.equals(Double.class)) {
                    if (x.doubleValue() > y.doubleValue()) {
                        result = true;
                    }
                }
            }

            return result;
        }

        /**
         * Инверсия moreThan
         *
         * @param x Число, которое проверяем
         * @param y Число, с которым сравниваем
         * @return Результат проверки
         */
        public static boolean lessThan(Number x, Number y) {
            // Not a strict less-than: equal values, two Longs, mixed types and nulls all return
            // true.
            return !moreThan(x, y);
        }

    }

}
