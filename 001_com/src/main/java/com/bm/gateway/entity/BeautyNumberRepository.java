/*
 * Spring Data JPA repository of BeautyNumber rows keyed by Integer, with a derived query that
 * returns rows whose number lies between sNum and eNum inclusive.
 */
package com.bm.gateway.entity;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface BeautyNumberRepository extends JpaRepository<BeautyNumber, Integer> {

    List<BeautyNumber> findAllByNumberBetween(String sNum, String eNum);
}
