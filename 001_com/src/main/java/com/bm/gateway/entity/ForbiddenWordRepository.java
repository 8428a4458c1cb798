/*
 * Spring Data JPA repository for ForbiddenWord rows with Integer ids; it adds no methods of its
 * own.
 */
package com.bm.gateway.entity;

import org.springframework.data.jpa.repository.JpaRepository;

public interface ForbiddenWordRepository extends JpaRepository<ForbiddenWord, Integer> {
}
